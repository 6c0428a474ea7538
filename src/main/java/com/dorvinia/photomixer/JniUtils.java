/*
 * Passes resize inputs to a native routine in the imageprocess library, which is loaded once when
 * the class initializes; the int arguments widen to float.
 */
package com.dorvinia.photomixer;

public class JniUtils {
    private static native int[] getResizeDimensJNI(float aspectRatio, float containerWidth, float containerHeight, float original);

    public static int[] getResizeDimens(int aspectRatio, int containerWidth, int containerHeight, int original) {
        return getResizeDimensJNI(aspectRatio, containerWidth, containerHeight, original);
    }

    static {
        System.loadLibrary("imageprocess");
    }
}
