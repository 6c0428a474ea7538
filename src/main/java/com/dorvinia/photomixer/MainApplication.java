package com.dorvinia.photomixer;

import android.app.Application;
import android.preference.PreferenceManager;

import r0.BillingManager;
import r0.PremiumStorage;

/**
 * The app's Application. PremiumActivity reaches the premium module through its fields.
 */
public class MainApplication extends Application
{
    /**
     * There is one billing manager and one storage per process, living as long as the Application.
     */
    public BillingManager billingManager = new BillingManager();
    public PremiumStorage storage = new PremiumStorage();
    public String[] premiumKeys = new String[0];

    /**
     * The premium state that BillingHelper keeps under "isAdsDisabled".
     */
    public boolean isPremium()
    {
        // The preferences are read on every call, so a change there shows at once.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isAdsDisabled", false);
    }
}
