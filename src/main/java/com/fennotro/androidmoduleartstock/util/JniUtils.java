/*
 * Exposes a native byte transform, loading the "native-lib" library once at class initialization.
 */
package com.fennotro.androidmoduleartstock.util;

public abstract class JniUtils {

    public static byte[] encodeBytes(byte[] bytes) {
        return encodeBytesJNI(bytes);
    }

    private static native byte[] encodeBytesJNI(byte[] bytes);

    static {
        System.loadLibrary("native-lib");
    }

}
