// Stand-in for the in-house ads library's InhouseInterstitial: an interstitial that is never loaded or shown.
package com.quareto.adslibrary;

import android.content.Context;

public class InhouseInterstitial {

    public InhouseInterstitial(Context context, String packageName, String developerName) {
    }

    public static boolean isLoaded() {
        return false;
    }

    public static void show(Context context, String packageName, String developerName) {
    }
}
