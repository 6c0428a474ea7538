// Stand-in for the in-house ads library's InHouseAds: the start-up loader of the in-house ads; nothing is ever loaded.
package com.quareto.adslibrary;

import android.content.Context;

public class InHouseAds {

    public InHouseAds(Context context, String packageName, String developerName) {
    }

    public void loadAds() {
    }

    public void start() {
    }
}
