package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvinia.photomixer.util.IabHelper;
import com.dorvinia.photomixer.util.IabResult;
import com.dorvinia.photomixer.util.Inventory;
import com.dorvinia.photomixer.util.Purchase;

/**
 * Wraps IabHelper for the single "premium" product. setup() must run before any other call,
 * because it creates helper and loads prefs, which the listeners and disableAds() use.
 */
public class BillingHelper {

    //<editor-fold desc="In App Billing">
    IabHelper helper;
    Activity activity;
    SharedPreferences prefs;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10111;
    /**
     * Passed to IabHelper in setup() to check purchase signatures.
     */
    String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    // Developer payload sent with the purchase
    String payload = "ANY_PAYLOAD_STRING";
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("Photo Mixer", "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (helper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On failure the stored flag is left as it was, so a failed query never clears an
                // earlier purchase.
                return;
            }

            Log.d("Photo Mixer", "Query inventory was successful.");


            Purchase premiumPurchase = inventory.getPurchase("premium");
            // A missing or unverified premium purchase stores false. This overwrites a true
            // written earlier, so ads come back.
            Boolean isAdsDisabled = (premiumPurchase != null && verifyPurchase(premiumPurchase));

            Log.e("isAdsDisabled", isAdsDisabled + "");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("isAdsDisabled", isAdsDisabled);
            editor.commit();
            Log.d("Photo Mixer", "User has " + (isAdsDisabled ? "REMOVED ADS" : "NOT REMOVED ADS"));

            Log.d("Photo Mixer", "Initial inventory query finished; enabling main UI.");
        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("Photo Mixer", "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (helper == null) return;

            if (result.isFailure()) {
                showError("Error purchasing: " + result);
                return;
            }
            if (!verifyPurchase(purchase)) {
                showError("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d("Photo Mixer", "Purchase successful.");

            // Only the premium sku unlocks anything. The flag is committed before receivers of
            // "Remove_Watermark" are notified.
            if (purchase.getSku().equals("premium")) {
                disableAds();
                Intent removeWaterMark = new Intent("Remove_Watermark");
                activity.sendBroadcast(removeWaterMark);
            }


        }
    };

    public BillingHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Disables ads
     */
    private void disableAds() {
        // prefs is assigned only in setup(), so this needs setup() to have run.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAdsDisabled", true);
        editor.commit();
    }

    /**
     * Billing becomes usable only after the asynchronous setup finishes. A failed setup returns
     * without a query and leaves the stored flag unchanged.
     */
    public void setup() {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("Photo Mixer", "Creating IAB helper.");
        helper = new IabHelper(activity, publicKey);
        helper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("Photo Mixer", "Starting setup.");
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("Photo Mixer", "Setup finished.");

                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (helper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d("Photo Mixer", "Setup successful. Querying inventory.");
                try {
                    // Throws if another async operation is running. It is only logged, and the
                    // inventory query is then skipped.
                    helper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the UI thread, so it can be called from billing callbacks on any thread.
     */
    void showAlert(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d("Photo Mixer", "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }

    /**
     * Returns true when the result was consumed here and false to let the caller handle it. While
     * helper is null it also returns true, so the result is swallowed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        Log.d("Photo Mixer", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (helper == null) {
            // still in the process of setting up billing.
            return true;
        }
        if (!helper.handleActivityResult(requestCode, resultCode, data))
            return false;
        else {
            Log.d("Photo Mixer", "onActivityResult handled by IABUtil.");
            return true;
        }
    }

    /**
     * Accepts a purchase only when its developer payload matches the one sent with the purchase.
     */
    boolean verifyPurchase(Purchase p) {
        String payload = p.getDeveloperPayload();
        // equals is called on the field, so a null payload from the purchase gives false instead
        // of throwing.
        boolean response = this.payload.equals(payload);

        return response;
    }

    /**
     * Releases the IabHelper
     */
    public void dispose() {
        Log.d("Photo Mixer", "Destroying helper.");
        // Setting helper to null makes pending listeners return early. If dispose() throws, helper
        // stays set.
        try {
            if (helper != null) {
                helper.dispose();
                helper = null;
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    void showError(final String message) {
        Log.e("Photo Mixer", "**** TrivialDrive Error: " + message);
        showAlert(message);
    }

    //</editor-fold>

    public void purchase() {
        try {

            // Only scheduling the Runnable can throw here. Exceptions inside run() occur later on
            // the UI thread and are not caught by the outer block.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // RC_REQUEST is the code handleActivityResult later receives. The payload
                        // sent here is what verifyPurchase compares against.
                        helper.launchPurchaseFlow(activity, "premium", RC_REQUEST, purchaseListener, payload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (final Exception e) {
            e.printStackTrace();
            showAlert(e.getMessage().toString());
        }
    }
}
