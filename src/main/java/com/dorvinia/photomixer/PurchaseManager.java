package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorvinia.photomixer.util.IabHelper;
import com.dorvinia.photomixer.util.IabResult;
import com.dorvinia.photomixer.util.Inventory;
import com.dorvinia.photomixer.util.Purchase;

/**
 * Wraps IabHelper. A purchase is recorded as the boolean preference "isPurchase_" plus productId,
 * and a "Category_Intent" broadcast tells listeners to refresh.
 */
public class PurchaseManager {
	
	Activity activity;
	Context context;
	String base64Key = "YOUR_BASE64_PUBLIC_KEY";
	
	// The helper object
	IabHelper iabHelper;
	
	/**
	 * Set by launchPurchase and read by purchaseListener, so only one purchase is tracked at a
	 * time.
	 */
	String pendingSku = "", productId = ""; SharedPreferences preferences;
	/**
	 * For productId "abc" this writes isPurchase_abc = true. commit() writes synchronously.
	 */
	private void markPurchased() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isPurchase_"+productId, true);
		editor.commit();
		
	}
	
	/**
	 * handleActivityResult returns true while iabHelper is still null.
	 */
	public void setup(Activity activityEntered, Context ctx){
		activity = activityEntered;
		context = ctx;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Create the helper, passing it our context and the public key to verify signatures with
		Log.d("Ultimate Photo Mixer", "Creating IAB helper.");
		iabHelper = new IabHelper(activity, base64Key);

		// debug logging off
		iabHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("Ultimate Photo Mixer", "Starting setup.");
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d("Ultimate Photo Mixer", "Setup finished.");

				// If setup fails, the inventory is not queried.
				if (!result.isSuccess()) {
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (iabHelper == null) return;

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				Log.d("Ultimate Photo Mixer", "Setup successful. Querying inventory.");
				try {
					iabHelper.queryInventoryAsync(inventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		});	}
	

	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	   @Override
	   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	      Log.d("Ultimate Photo Mixer", "Query inventory finished.");

	      // Have we been disposed of in the meantime? If so, quit.
	      if (iabHelper == null) return;

	      // Is it a failure?
	      if (result.isFailure()) {
	         return;
	      }
	   }
	};
	
	
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
	   @Override
	   public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	      Log.d("Ultimate Photo Mixer", "Purchase finished: " + result + ", purchase: " + purchase);

	      // if we were disposed of in the meantime, quit.
	      if (iabHelper == null) return;

	      if (result.isFailure()) {
	         showError("Error purchasing: " + result);
	         // Response 7 means the item is already owned in Play Billing. The product is still
	         // marked purchased after the error dialog.
	         if (result.getResponse() == 7)
	         {
	        	markPurchased();
	      		Intent intent = new Intent("Category_Intent");
				activity.sendBroadcast(intent);
	         }
	         return;
	      }
	      // A purchase whose payload does not match is rejected before any flag is written.
	      if (!verifyPurchase(purchase)) {
	         showError("Error purchasing. Authenticity verification failed.");
	         return;
	      }

	      Log.d("Ultimate Photo Mixer", "Purchase successful.");

	      // The flag is set only when the returned SKU is the one this launch requested.
	      if (purchase.getSku().equals(pendingSku))
	      {
	    	markPurchased();
	     	Intent intent = new Intent("Category_Intent");
			activity.sendBroadcast(intent);
	     }

	   }
	};
	
	/**
	 * Posts to the UI thread so it can be called from billing callbacks.
	 */
	void showAlert(final String message)
	{
	      activity.runOnUiThread(new Runnable(){

	   public void run()
	   {
	      AlertDialog.Builder bld = new AlertDialog.Builder(activity);
	      bld.setMessage(message);
	      bld.setNeutralButton("OK", null);
	      Log.d("Ultimate Photo Mixer", "Showing alert dialog: " + message);
	      bld.create().show();
	      }});
	}
	
	public void launchPurchase(String sku, String product){
		// Stored before the flow starts so purchaseListener can compare the SKU and knows which
		// product to mark.
		pendingSku = sku; productId = product;
	try {
		activity.runOnUiThread(new Runnable(){

			public void run()
			{
			   try {
			            // 10111 is the request code. The activity must pass its results to
			            // handleActivityResult for this flow to complete.
			            iabHelper.launchPurchaseFlow(activity, pendingSku,
			                    10111, purchaseListener, payload);
			        } catch (IabHelper.IabAsyncInProgressException e) {
			        	e.printStackTrace();
			        }
			     }});
		   }

	catch (Exception e) {
        e.printStackTrace();
        showAlert(e.getMessage().toString());
	}
	}
	
	
	/**
	 * Returns true when the result is consumed, including after the helper is gone. Returns false
	 * when the caller should handle it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		//Pass on the activity result to the helper for handling
		Log.d("Ultimate Photo Mixer", "onActivityResult("+requestCode+","+resultCode+","+data);
		if (iabHelper == null)
		{
			// if we were disposed of in the meantime, quit.
			return true;
		}
		
		 if (!iabHelper.handleActivityResult(requestCode, resultCode, data))
		 {
			 // not handled by the helper
			       return false;
		 }
		 else
		 {
			 Log.d("Ultimate Photo Mixer", "onActivityResult handled by IABUtil.");
			 return true;
		 }

	}
	
	// Developer payload sent with each purchase request
	String payload = "ANY_PAYLOAD_STRING";

	/** Accepts a purchase only if it carries the developer payload sent with the request. */
	boolean verifyPurchase(Purchase purchase)
	{
		if (purchase == null) return false;
		String developerPayload = purchase.getDeveloperPayload();
	      return payload.equals(developerPayload);
	   }
	
	void showError(final String message)
	{
		Log.e("Ultimate Photo Mixer", "**** Photo Overlays Error: " + message);
		showAlert(message);
	}
}
