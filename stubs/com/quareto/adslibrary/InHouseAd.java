// Stand-in for the in-house ads library's InHouseAd: an in-house full-screen ad that is never loaded or shown.
package com.quareto.adslibrary;

import android.content.Context;

public class InHouseAd {

    public InHouseAd(Context context, String packageName, String developerName) {
    }

    public static boolean isAdLoaded() {
        return false;
    }

    public static void showAd(Context context, String packageName, String developerName) {
    }
}
