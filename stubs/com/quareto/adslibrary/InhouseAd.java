// Stand-in for the in-house ads library's InhouseAd: an in-house ad that is never ready or shown, with no cached apps.
package com.quareto.adslibrary;

import android.content.Context;

public class InhouseAd {

    public InhouseAd(Context context, String packageName, String developerName) {
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Context context, String packageName, String developerName) {
    }

    public static boolean hasCachedApps() {
        return false;
    }
}
