// Stand-in for the in-app billing helper's Inventory: what the user owns, which is only what a test's granted purchase bought.
package com.dorvinia.photomixer.util;

import android.content.SharedPreferences;

public class Inventory {

    private final SharedPreferences owned;

    Inventory(SharedPreferences owned) {
        this.owned = owned;
    }

    public Purchase getPurchase(String sku) {
        return owned.contains(sku) ? new Purchase(sku, owned.getString(sku, null)) : null;
    }
}
