// Stand-in for the in-app billing helper IabHelper: no store here, so setup succeeds, nothing is owned but what a test granted, and a purchase fails.
package com.dorvinia.photomixer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /** Set only by {@link #grantNextPurchaseForTest}; used up by the next purchase flow for that SKU. */
    private static String skuGrantedForTest;

    /** The SKUs bought on this device, with the payload each was bought with. */
    private final SharedPreferences owned;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Another billing operation is still running (never here: each ends at once). */
    public static class IabAsyncInProgressException extends Exception {
    }

    public IabHelper(Context context, String base64PublicKey) {
        owned = context.getSharedPreferences("IabHelperStandIn", Context.MODE_PRIVATE);
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Answers at once on the calling thread, unlike IabHelper, which queries on a worker
        // thread.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory(owned));
    }

    /** Ends at once: a failure, unless a test granted this SKU; the purchase then carries the payload sent. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload)
            throws IabAsyncInProgressException {
        if (sku.equals(skuGrantedForTest)) {
            skuGrantedForTest = null;
            owned.edit().putString(sku, developerPayload).commit();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(sku, developerPayload));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing unavailable"), null);
        }
    }

    /** No store activity is ever started, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, unlike IabHelper, which handles results that carry its purchase request
        // code.
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }

    /** For tests only: makes the next purchase flow for this SKU succeed. */
    public static void grantNextPurchaseForTest(String sku) {
        skuGrantedForTest = sku;
    }
}
