/*
 * Keeps one billing connection for the app and mirrors Play Billing state into LiveData and a
 * local purchase database. Construction starts the connection. A successful setup queries SKU
 * details for both types and the owned purchases, while a failed setup or a disconnect schedules
 * reconnects with a growing delay on the main thread. Results from purchase queries and from
 * purchase flows both pass through processPurchases, which checks signatures, posts per-sku
 * states, stores purchases and then consumes or acknowledges them. Four ready flags, set by
 * separate async callbacks, decide when the state becomes COMPLETED and when the weakly held
 * listeners are notified. An event log records each request and response for debugging.
 */
package com.quareto.android_module_billing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import billing.AcknowledgeParams;
import billing.BillingSetupListener;
import billing.ConsumptionParams;
import billing.PurchaseHistoryListener;
import billing.PurchaseUpdateListener;
import billing.SkuDetailsListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import core.BillingStatusListener;
import core.PurchaseDatabase;
import core.PurchaseFlowState;
import core.PurchaseResultListener;
import core.PurchasesListener;

import dao.PurchaseDao;
import dao.SkuDao;

import entity.PurchaseEntity;
import entity.SkuEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-app billing data source. Connects to the billing client, queries SKU details and owned
 * purchases, acknowledges or consumes purchases and stores them in the local database.
 * <p>
 * In-app, subscription and consumable SKUs are passed in separately (they correspond to what is
 * set in the developer console).
 * <p>
 * App should call onResumeRefresh in their activity's onResume method, to associated lifecycle
 */
public class BillingDataSource implements LifecycleObserver, PurchaseUpdateListener,
    BillingSetupListener
{

    /**
     * Log tag for most messages; a few lines log under the "BILLING" or "IAP Demo" tags instead.
     */
    private static final String TAG = "Billing Module: " + BillingDataSource.class.getSimpleName();

    /**
     * Static handler bound to the main looper; scheduleReconnect posts through it, so each
     * reconnect attempt runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile BillingDataSource instance;

    /**
     * Set by onBillingSetupFinished on success and cleared on disconnect; both resume paths
     * refresh purchases only while it is true.
     */
    private boolean billingConnected = false;
    /**
     * Maps each sku passed at construction to a MutableLiveData of SkuState; any other sku has no
     * entry and is logged as unknown and ignored.
     */
    private final Map skuLiveDataMap = new HashMap();
    /**
     * Maps each known sku to the LiveData holding its SkuDetails; an observer becoming active can
     * trigger a details re-query, and launchPurchaseFlow reads the details from here.
     */
    private final Map skuActiveLiveDataMap = new HashMap();
    /**
     * Purchases whose consumption request is in flight; consumePurchase adds and
     * handleConsumeResponse removes, so a purchase seen again before the response is not sent for
     * consumption twice.
     */
    private final Set pendingConsumptions = new HashSet();
    // the WeakReferences
    private WeakReference<PurchaseResultListener> purchaseUpdateListenerRef = null;
    /**
     * One-shot listener: it is cleared right after it is notified, so it must be set again before
     * each refresh or history query that should report to it.
     */
    private WeakReference<PurchasesListener> purchasesListenerRef = null;
    /**
     * Receives status messages and query completion; held weakly so a discarded listener is not
     * kept alive by this singleton.
     */
    private WeakReference<BillingStatusListener> billingStatusListenerRef = null;

    /**
     * True while a launched billing flow awaits its result; the launch paths post true,
     * onPurchasesUpdated posts false, and both resume paths skip refreshing while it is true.
     */
    private final MutableLiveData purchaseInProgress = new MutableLiveData();
    /**
     * In-app and subscription sku lists as given; a null array becomes an empty list, which
     * querySkuDetails treats as already ready.
     */
    private final List inAppSkus;
    private final List subsSkus;
    private final Set consumableSkus;
    /**
     * Holds the application weakly; each database access first checks that it is still reachable.
     */
    private final WeakReference contextRef;
    private final BillingClient billingClient;
    /**
     * Key passed to SignatureVerifier for every purchase in the purchased state.
     */
    private final String publicKey;

    /**
     * Delay in milliseconds before the next reconnect; doubled by scheduleReconnect and reset to
     * 1000 on a successful setup.
     */
    private long retryDelayMs = 1000L;
    /**
     * Starts four hours in the past so the first freshness check always passes: at elapsedRealtime
     * 5000 ms, 5000 - (-14,400,000) = 14,405,000, which exceeds 14,400,000.
     */
    private long lastSkuRefreshTime = -4 * 60 * 60 * 1000L; // 4h
    private boolean purchaseRefreshPending = false;

    /**
     * Goes from INITIALIZE to IN_PROGRESS on setup or refresh, and to COMPLETED once all four
     * readiness flags are true; read through getBillingState.
     */
    PurchaseFlowState billingState;

    // for debugging/demos, keep track of what requests have been issue / processed
    private boolean inAppQueried = false;
    /**
     * Set by the purchase query handlers; together with the two sku-ready flags these form the
     * four conditions that notifyIfAllQueriesComplete checks.
     */
    private boolean subsQueried = false;
    private boolean inAppSkuReady = false;
    private boolean subsSkuReady = false;
    /**
     * Set by the history callbacks even when their query fails, so notifyIfHistoryReady fires once
     * both answers have arrived.
     */
    private boolean inAppHistoryReady = false;
    private boolean subsHistoryReady = false;

    /**
     * Entries are only appended; the single clear in the constructor runs on a list that is still
     * empty.
     */
    private ArrayList eventLog = new ArrayList<>();


    /**
     * Private constuctor which starts the billing connection and creates the SKU live data
     */
    private BillingDataSource(Application application, String[] inAppSkusArray,
        String[] subsSkusArray, String[] consumableSkusArray, String publicKey)
    {

        // Arrays.asList wraps the array as a fixed-size list backed by it, so these sku lists
        // cannot grow afterwards.
        if(inAppSkusArray != null)
        {
            inAppSkus = Arrays.asList(inAppSkusArray);
        } else
        {
            inAppSkus = new ArrayList<String>();
        }

        if(subsSkusArray != null)
        {
            subsSkus = Arrays.asList(subsSkusArray);
        } else
        {
            subsSkus = new ArrayList<String>();
        }

        // A set, because processPurchases only tests membership for each sku.
        this.consumableSkus = new HashSet();

        if(consumableSkusArray != null)
        {
            this.consumableSkus.addAll(Arrays.asList(consumableSkusArray));
        }

        contextRef = new WeakReference(application);

        this.publicKey = publicKey;

        billingState = PurchaseFlowState.INITIALIZE;
        //Start the Billing Client With Purchase Listener
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();

        // clear event log
        eventLog.clear();
        eventLog.add("Starting Connection to Billing Client");
        notifyBillingStatus("Starting Connection to Billing Client");

        // Connection setup is asynchronous; its outcome arrives in onBillingSetupFinished, which
        // on success starts the sku detail and purchase queries.
        billingClient.startConnection(this);

        // Create the live data objects for all the sku types defined
        initializeSkuLiveData();
    }


    /**
     * Creates the empty live data objects - for each sku type passed in
     */

    private void initializeSkuLiveData()
    {

        // Both types share the same maps, so a sku id listed as both in-app and subscription keeps
        // only the live data created for the subscription list.
        createSkuLiveData(inAppSkus);
        createSkuLiveData(subsSkus);

        // setValue, unlike postValue, must run on the main thread, so the constructor, and
        // therefore the first getInstance call, must run there too.
        purchaseInProgress.setValue(false);
    }


    /**
     * Stores an entry for every SKU of the purchase in the local database.
     */

    private boolean storePurchases(Purchase purchase)
    {

        if(contextRef != null && contextRef.get() != null)
        {

            PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance(
                (Context) contextRef.get());
            SkuDao skuDao = purchaseDatabase.skuDao();

            ArrayList<String> skuList = purchase.getSkus();
            // One row per sku of the purchase, each built with that sku's stored details from the
            // sku table.
            for(String sku : skuList)
            {
                PurchaseEntity p = new PurchaseEntity(purchase, sku, skuDao.getSkuDetails(sku));
                purchaseDatabase.purchaseDao().insert(p);
            }
            purchaseDatabase.close();
        }
        return true;
    }


    /**
     * Stores the SKU details in the local database.
     */

    private boolean storeSkuDetails(SkuDetails skuDetails)
    {

        if(contextRef != null && contextRef.get() != null)
        {


            SkuEntity skuEntity = new SkuEntity(skuDetails);
            skuEntity.initialize();
            PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance((Context) contextRef.get());
            SkuDao skuDao = purchaseDatabase.skuDao();

            skuDao.insert(skuEntity);
        }
        return true;
    }


    /**
     * Helper method to remove consumables and update application states, if the consumption was
     * successful
     */

    private void handleConsumeResponse(final Purchase purchase,
        BillingResult billingResult, String token)
    {

        // Removed before the result is checked, so after a failed consumption the same purchase
        // can be sent again the next time it is processed.
        pendingConsumptions.remove(purchase);

        // Response code 0 is BillingResponseCode.OK.
        if(billingResult.getResponseCode() == 0)
        {
            // Successfully consumed, so we apply the effects of the (consumable) item purchase.
            Log.d(TAG, "Consumption successful. Delivering entitlement.");
            // @TODO - save to DB and tell the listeners.
            Log.i("BILLING", "purchaseConsumed  UPDATE DB HERE and tell any listeners ");

            // A consumed item can be bought again, so each of its skus returns to the unpurchased
            // state.
            for(String sku : purchase.getSkus())
            {
                setSkuState(sku, BillingDataSource.SkuState.SKU_STATE_UNPURCHASED);
            }

            Log.i("BILLING", "SKU - Consumed UPDATE DB HERE and tell any listeners ");

        } else
        {
            Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
        }
        Log.d(TAG, "End consumption flow.");
    }


    /**
     * Launch the billing flow as an upgrade if the user holds exactly one subscription matching
     * the old SKUs
     */

    private void launchUpgradeFlow(String[] oldSkus, SkuDetails skuDetails, Activity activity,
        BillingResult billingResult, List purchases)
    {

        // Collects each owned subscription that holds any of the old skus; the contains check
        // lists a purchase once even when it holds several of them, e.g. old skus a and b with one
        // purchase holding a and b give one entry.
        List heldSubscriptions = new LinkedList();

        // On a failed query the list stays empty, so the switch below launches nothing.
        if(billingResult.getResponseCode() != 0)
        {
            Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
        } else if(purchases != null)
        {
            // go through each returned purchase and add to the list of heldSubscriptions
            for(Purchase purchase : (List<Purchase>) purchases)
            {
                for(String oldSku : oldSkus)
                {
                    ArrayList<String> skuList = purchase.getSkus();
                    for(String sku : skuList)
                    {
                        if(sku.equals(oldSku) && !heldSubscriptions.contains(purchase))
                        {
                            heldSubscriptions.add(purchase);
                        }
                    }
                }
            }

        }

        // Actual purchase flow starts here. Launch the upgrade or downgrade flow.
        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        billingFlowParamsBuilder.setSkuDetails(skuDetails);

        // Nothing is launched without a held subscription; more than one cannot be upgraded
        switch(heldSubscriptions.size())
        {
            // With no matching subscription no flow is launched and nothing is logged.
            case 0:
                break;

            case 1:
                Purchase oldPurchase = (Purchase) heldSubscriptions.get(0);
                // The held purchase's token tells Play which subscription the new sku replaces.
                billingFlowParamsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldSkuPurchaseToken(((Purchase) heldSubscriptions.get(
                    0)).getPurchaseToken()).build());

                BillingClient billingClient2 = billingClient;
                BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
                BillingResult responseCode = billingClient2.launchBillingFlow(activity, billingFlowParams);
                // Only a launch accepted by Play marks a purchase as in progress; the outcome of
                // the flow arrives later in onPurchasesUpdated.
                if(responseCode.getResponseCode() == 0)
                {
                    // Success posting 'true' to purchaseInProgress observers
                    purchaseInProgress.postValue(true);
                } else
                {
                    Log.e(TAG, "Billing failed: + " + responseCode.getDebugMessage());
                }
                break;

            default:
                // Two or more matches give no single token to replace, so nothing is launched.
                Log.e(TAG, heldSubscriptions.size() + " subscriptions subscribed to. Upgrade not possible.");
        }
    }


    /**
     * Helper method to handle acknowledgement responses - and setup the correct responses (ACK)
     */

    private void handleAcknowledgeResponse(Purchase purchase,
        BillingResult billingResult)
    {
        // On a failed acknowledgement nothing changes here, so the skus keep the PURCHASED state
        // that updateSkuStates posted earlier.
        if(billingResult.getResponseCode() == 0)
        {
            for(String sku : purchase.getSkus())
            {
                // update the design state
                setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
            }

            Log.i("BILLING", "UPDATE DB HERE and tell any listeners ");

            // Updates the stored row by token so the database matches the acknowledged state
            // posted above; the row was inserted by storePurchases before the request was sent.
            markAcknowledged(purchase.getPurchaseToken());
        }
    }


    /**
     * Handles the in-app purchases query result: processes the purchases and checks whether all
     * queries are complete
     */
    private void handleInAppPurchasesResult(boolean runAllTestsAfter,
        BillingResult billingResult, List purchases)
    {
        // Logged before the result check so failed responses are also recorded.
        eventLog.add("QueryPurcahse Async Inapp [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
        // On failure inAppQueried stays false, so this refresh cannot reach COMPLETED; a later
        // successful refresh is needed.
        if(billingResult.getResponseCode() != 0)
        {
            Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
        } else
        {
            // With the full in-app sku list and isRestore true, skus missing from the result are
            // posted as unpurchased and the stored in-app rows are synced to the result.
            processPurchases(purchases, inAppSkus, "inapp", true);
            Log.e(TAG, "Got purchases response OK: " + billingResult.getDebugMessage());
            inAppQueried = true;

            notifyIfAllQueriesComplete(runAllTestsAfter);
        }
    }


    /**
     * Handles the subscription purchases query result: processes the purchases and checks whether
     * all queries are complete
     */

    private void handleSubsPurchasesResult(boolean runAllTestsAfter,
        BillingResult billingResult, List purchases)
    {
        eventLog.add("QueryPurcahse Async Subs [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
        if(billingResult.getResponseCode() != 0)
        {
            Log.e(TAG, "Problem getting subscriptions: " + billingResult.getDebugMessage());
        } else
        {
            // Same handling for subscriptions: unlisted subscription skus become unpurchased and
            // stored subscription rows are synced.
            processPurchases(purchases, subsSkus, "subs", true);
            Log.e(TAG, "Got purchases SUB response OK: " + billingResult.getDebugMessage());
            subsQueried = true;

            notifyIfAllQueriesComplete(runAllTestsAfter);
        }
    }


    /**
     * Once SKU details and purchases of both types are queried, marks the state completed and
     * notifies the listeners
     */

    private void notifyIfAllQueriesComplete(boolean runAllTestsAfter)
    {

        // The four flags are concatenated without separators, e.g. "truetruefalsetrue".
        Log.d(TAG, "All Queries Complete Check " + inAppSkuReady + subsSkuReady + subsQueried + inAppQueried);


        // Each flag is set by a different async callback, so the last one to arrive performs the
        // transition; earlier calls pass through without effect.
        if(inAppSkuReady && subsSkuReady && subsQueried && inAppQueried)
        {
            billingState = PurchaseFlowState.COMPLETED;

            // onResumeRefresh passes true, so the purchases listener also hears and is then
            // dropped; setup and the lifecycle resume pass false, and onSkuDetailsResponse always
            // passes false, so there only the status listener hears.
            if(runAllTestsAfter)
            {

                if(billingStatusListenerRef != null && billingStatusListenerRef.get() != null)
                {
                    Log.d(TAG, "All Queries Complet Check  calling Listener");

                    billingStatusListenerRef.get().onQueriesComplete();
                }

                if(purchasesListenerRef != null && purchasesListenerRef.get() != null)
                {

                    purchasesListenerRef.get().onPurchasesQueried();
                    // Dropping the listener here makes onPurchasesQueried a one-time notification
                    // per setPurchasesListener call.
                    clearPurchasesListener();
                }
            } else
            {
                if(billingStatusListenerRef != null && billingStatusListenerRef.get() != null)
                {
                    Log.d(TAG, "All Queries Complet Check  calling Listener");

                    billingStatusListenerRef.get().onQueriesComplete();
                }
            }
        }
    }


    /**
     * Notifies the purchases listener once the history of both SKU types has been queried
     */

    private void notifyIfHistoryReady()
    {

        // Both history callbacks set their flag before calling here, so the listener is notified
        // by whichever finishes second.
        if(inAppHistoryReady && subsHistoryReady)
        {


            if(purchasesListenerRef != null && purchasesListenerRef.get() != null)
            {

                purchasesListenerRef.get().onHistoryQueried();
                clearPurchasesListener();
            }
        }
    }


    /**
     * Non-Destuctively log update - used for debugging and checking history call was actually
     * performed
     */

    private boolean processPurchaseHistory(BillingResult billingResult,
        List purchaseHistoryRecords)
    {

        // Sku type and period are read from the stored sku table, so this relies on
        // onSkuDetailsResponse having stored the details of each sku in the history.
        PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance((Context) contextRef.get());
        SkuDao skuDao = purchaseDatabase.skuDao();

        for(PurchaseHistoryRecord purchaseHistoryRecord : (List<PurchaseHistoryRecord>) purchaseHistoryRecords)
        {
            long milliseconds = purchaseHistoryRecord.getPurchaseTime();

            // End starts equal to the purchase time and moves only for subscriptions whose period
            // is listed below.
            Date start = toDate(milliseconds);
            Date end = toDate(milliseconds);
            for(String sku : purchaseHistoryRecord.getSkus())
            {
                // the stored sku record gives the type and subscription period
                SkuEntity skuDetails = skuDao.getSkuEntity(sku);

                String skuType = skuDetails.getType();
                if(skuType.equals("subs"))
                {
                    String period = skuDetails.getSubscriptionPeriod();
                    // Periods are ISO 8601 durations as SkuDetails reports them; e.g. P3M gives an
                    // end three calendar months after the purchase time, while an unlisted period
                    // leaves end equal to start.
                    switch(period)
                    {
                        case "P1M":
                            end = addCalendarOffset(milliseconds, Calendar.MONTH, 1);
                            break;
                        case "P3M":
                            end = addCalendarOffset(milliseconds, Calendar.MONTH, 3);
                            break;
                        case "P6M":
                            end = addCalendarOffset(milliseconds, Calendar.MONTH, 6);
                            break;
                        case "P1W":
                            // Adding one WEEK_OF_MONTH moves the time forward by seven days, so
                            // P4W ends 28 days after the purchase.
                            end = addCalendarOffset(milliseconds, Calendar.WEEK_OF_MONTH, 1);
                            break;
                        case "P4W":
                            end = addCalendarOffset(milliseconds, Calendar.WEEK_OF_MONTH, 4);
                            break;
                        case "P1Y":
                            end = addCalendarOffset(milliseconds, Calendar.YEAR, 1);
                            break;
                        default:
                            end = toDate(milliseconds);
                            break;
                    }
                }
                // History entries go only to the event log; the database is not touched here.
                eventLog.add("Purchase found from PurchaseHistory -  Sku: " + sku + " SkuType: " + skuType + " PurchaseDate: " + start.toString() + " EndDate: " + end.toString() + " OriginalJson: " + purchaseHistoryRecord.getOriginalJson());
            }
        }
        return false;
    }

    // Handlers
    /**
     * Method to take Purchase Objects as a List from a purchase flow and kick off appropriate
     * actions: 1. Stores any verified purchases in the DB, and sets the live data objects. 2. If
     * applicable set the individual SKU Livedata object status. 3. Consume or acknowledge new
     * purchases 4. Make a list of purchased skus to compare to the ones we set in our code
     */

    private void processPurchases(List purchasesList, List allSkusOfTheType, String skuType,
        boolean isRestore)
    {

        // Collects the known skus seen in the list; the final loop posts unpurchased for every sku
        // of the type that is not in this set.
        Set purchasedSkus = new HashSet();


        if(purchasesList != null)
        {
            for(final Purchase purchase : (List<Purchase>) purchasesList)
            {

                ArrayList<String> skuList = purchase.getSkus();
                for(String sku : skuList)
                {
                    MutableLiveData skuLiveData = (MutableLiveData) skuLiveDataMap.get(sku);
                    if(null == skuLiveData)
                    {
                        Log.e(TAG,
                            "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
                    } else
                    {
                        purchasedSkus.add(sku);
                    }
                }


                // state == PURCHASED
                if(purchase.getPurchaseState() == 1)
                {
                    // A purchase failing verification is skipped before any state, storage,
                    // consumption or acknowledgement; its skus were already added to
                    // purchasedSkus, so the final loop does not post them as unpurchased either.
                    if(!isSignatureValid(purchase, publicKey))
                    {
                        Log.e(TAG,
                            "Invalid signature on purchase. Check to make sure your public key is correct.");
                        continue;
                    }

                    // Posts PURCHASED or PURCHASED_AND_ACKNOWLEDGED right away; after a successful
                    // acknowledgement handleAcknowledgeResponse posts the acknowledged state.
                    updateSkuStates(purchase);


                    // Becomes true at the first consumable sku; a non-consumable sku found after
                    // that logs an error, resets it to false and ends the scan. Example: skus [c]
                    // with c consumable give true and a consume; skus [c, n] give false and fall
                    // through to acknowledgement.
                    boolean purchasedAllItemsAreConsumable = false;
                    for(String sku : purchase.getSkus())
                    {
                        if(consumableSkus.contains(sku))
                        {
                            purchasedAllItemsAreConsumable = true;
                        } else if(purchasedAllItemsAreConsumable)
                        {
                            Log.e(TAG,
                                "Purchase cannot contain a mixture of consumableand non-consumable items: " + purchase.getSkus().toString());
                            purchasedAllItemsAreConsumable = false;
                            break;
                        }
                    }

                    // Stored before consuming or acknowledging, so the row exists when
                    // markAcknowledged later updates it by token.
                    storePurchases(purchase);

                    // Consume if the skus are consumables, otherwise acknowledge
                    if(purchasedAllItemsAreConsumable)
                    {
                        consumePurchase(purchase);
                    } else if(!purchase.isAcknowledged())
                    {
                        // Lambda - (billingresult) aknowledgemant purchase
                        BillingClient billingClient2 = billingClient;
                        AcknowledgeParams params = AcknowledgeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        // Acknowledgement runs asynchronously; the callback captures this purchase
                        // so its skus can be marked acknowledged when the answer arrives.
                        billingClient2.acknowledgePurchase(params,
                            billingResult -> handleAcknowledgeResponse(purchase, billingResult));
                    }
                } else
                {
                    updateSkuStates(purchase);
                }
            }
            // on a restore, sync the stored purchases of this sku type with the returned list
            if(isRestore)
            {
                saveOwnedSkus(purchasesList, skuType);
            }

        } else
        {
            Log.d(TAG, "Empty purchase list.");
        }
        // A null sku list skips this loop, so only skus named in the purchases change state.
        if(allSkusOfTheType != null)
        {
            for(String skuToCheck : (List<String>) allSkusOfTheType)
            {
                if(!purchasedSkus.contains(skuToCheck))
                {
                    setSkuState(skuToCheck, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }


    /**
     * Queries the SKU details of the in-app and subscription SKUs
     */
    private void querySkuDetails()
    {
        purchaseRefreshPending = false;

        // inapp purchases - Query skuDetails as a list
        if(inAppSkus == null || inAppSkus.isEmpty())
        {
            // An empty type has nothing to query, so it counts as ready at once; otherwise its
            // flag waits for onSkuDetailsResponse.
            inAppSkuReady = true;
        } else
        {
            inAppQueried = false; //new query
            eventLog.add(" Quering for skuDetails of Type: inapp Skus: " + inAppSkus);
            BillingClient billingClient2 = billingClient;

            SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(
                this.inAppSkus).build();
            // The type tag passed along tells onSkuDetailsResponse which ready flag to set.
            SkuDetailsListener listener = new SkuDetailsListener()
            {
                @Override
                public void onSkuDetails(BillingResult billingResult, List skuDetailsList)
                {
                    BillingDataSource.this.onSkuDetailsResponse(billingResult, skuDetailsList, "inapp");
                }
            };
            billingClient2.querySkuDetailsAsync(params, listener);
        }

        if(subsSkus == null || subsSkus.isEmpty())
        {
            subsSkuReady = true;
        } else
        {
            // Complete the same query as above - but just for "subs" sku_types
            subsSkuReady = false; //new query
            eventLog.add(" Quering for skuDetails of Type: subs Skus: " + subsSkus);
            BillingClient billingClient3 = billingClient;
            SkuDetailsParams params2 = SkuDetailsParams.newBuilder().setType("subs").setSkusList(
                this.subsSkus).build();
            SkuDetailsListener listener2 = new SkuDetailsListener()
            {
                @Override
                public void onSkuDetails(BillingResult billingResult, List skuDetailsList)
                {
                    BillingDataSource.this.onSkuDetailsResponse(billingResult, skuDetailsList, "subs");
                }
            };
            billingClient3.querySkuDetailsAsync(params2, listener2);
        }
    }


    /**
     * Schedules a reconnection attempt; the delay doubles each time, up to 15 minutes
     */

    private void scheduleReconnect()
    {
        // The current delay is used for this attempt; the doubling below only affects the next
        // one.
        mainHandler.postDelayed(() -> reconnect(), retryDelayMs);
        // Delays run 1 s, 2 s, 4 s and so on up to 512 s; the next doubling gives 1,024,000 ms,
        // which is capped to 900,000, so each later attempt waits 15 minutes until a successful
        // setup resets it.
        retryDelayMs = Math.min(retryDelayMs * 2, 15L * 60L * 1000L); // max=15 mins
    }


    /**
     * Passes a status message to the billing status listener
     */
    private void notifyBillingStatus(String message)
    {

        // Does nothing when no listener is set or it has been collected.
        if(billingStatusListenerRef != null && billingStatusListenerRef.get() != null)
        {
            billingStatusListenerRef.get().onStatusUpdate(message);
        }
    }

    /**
     * Simple wrapper to set the next SkuState value and trigger an UpdateEvent
     */
    private void setSkuState(String sku, BillingDataSource.SkuState skuState)
    {
        MutableLiveData skuLiveData = (MutableLiveData) skuLiveDataMap.get(sku);
        if(null == skuLiveData)
        {
            Log.e(TAG,
                "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
        } else
        {
            // postValue can be called from any thread; observers get the value later on the main
            // thread, and of several quick posts only the last is delivered.
            skuLiveData.postValue(skuState);
        }
    }

    /**
     * Takes a Purchase object and posts the matching SkuState for each of its skus: PENDING for
     * pending purchases, PURCHASED or PURCHASED_AND_ACKNOWLEDGED for purchased ones and
     * UNPURCHASED otherwise.
     * <p>
     * It does not update the database or the end-user entitlement.
     */
    private void updateSkuStates(Purchase purchase)
    {
        for(String sku : purchase.getSkus())
        {
            MutableLiveData skuLiveData = (MutableLiveData) skuLiveDataMap.get(sku);
            if(null == skuLiveData)
            {
                Log.e(TAG,
                    "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.");
            } else
            {
                // Values from Purchase.PurchaseState: 1 is PURCHASED, 2 is PENDING and 0 is
                // UNSPECIFIED_STATE.
                switch(purchase.getPurchaseState())
                {
                    case 1:
                    {
                        if(purchase.isAcknowledged())
                        {
                            skuLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                        } else
                        {
                            skuLiveData.postValue(SkuState.SKU_STATE_PURCHASED);
                        }
                        break;
                    }

                    case 2:
                    {
                        skuLiveData.postValue(SkuState.SKU_STATE_PENDING);
                        break;
                    }

                    case 0:
                    {
                        skuLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED);
                        break;
                    }
                    default:
                    {
                        Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
                    }
                }
            }
        }
    }

    /**
     * Marks the purchase with this PurchaseToken as acknowledged in the DB
     */
    private boolean markAcknowledged(String purchaseToken)
    {

        // Without a reachable application nothing is written, yet true is still returned, as in
        // the other store methods.
        if(contextRef != null && contextRef.get() != null)
        {
            PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance((Context) contextRef.get());
            PurchaseDao dao = purchaseDatabase.purchaseDao();
            dao.setAcknowledged(purchaseToken, true);
        }
        return true;
    }


    /**
     * Add an date as an offset * Used by queryPurchasehistory
     */

    private Date addCalendarOffset(long milliseconds, int calendarType, int offset)
    {
        // Calendar.getInstance uses the default time zone, so month and year offsets follow the
        // device's local calendar.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        cal.add(calendarType, offset);
        return cal.getTime();
    }

    /**
     * Creates the state and details live data for each sku; the details live data re-queries the
     * sku details when it becomes active and they are older than four hours
     */

    private void createSkuLiveData(List skuList)
    {
        for(String sku : (List<String>) skuList)
        {
            MutableLiveData skuLiveData = new MutableLiveData();
            // onActive runs when this details live data gains its first active observer; when the
            // last refresh is over four hours old it re-queries details for every sku, not only
            // this one.
            MutableLiveData newSkuActiveLiveData = new MutableLiveData()
            {
                @Override
                protected void onActive()
                {

                    // Example: with the last refresh at 1,000,000 ms, an observer activating at
                    // 15,500,000 ms sees 14,500,000 > 14,400,000 and re-queries, while one at
                    // 15,000,000 ms sees 14,000,000 and does not.
                    if(SystemClock.elapsedRealtime() - lastSkuRefreshTime > (4 * 60 * 60 * 1000L))
                    {
                        // The time is recorded before the query so observers activating meanwhile
                        // do not start another; a failed response resets it, which allows a retry
                        // on the next activation.
                        lastSkuRefreshTime = SystemClock.elapsedRealtime();
                        Log.v(TAG, "Skus not fresh, requerying");
                        querySkuDetails();
                    }
                }
            };
            skuLiveDataMap.put(sku, skuLiveData);
            skuActiveLiveDataMap.put(sku, newSkuActiveLiveData);
        }
    }

    /**
     * Consume the existing purchase, unless its consumption is already pending.
     */
    private void consumePurchase(final Purchase purchase)
    {

        // weak check to make sure we're not already consuming the purchaseToken
        if(pendingConsumptions.contains(purchase))
        {
            return;
        }
        pendingConsumptions.add(purchase);

        BillingClient billingClient2 = billingClient;
        ConsumptionParams consumeParams = ConsumptionParams.newBuilder()
            .setPurchaseToken(purchase.getPurchaseToken())
            .build();

        // Consumption is asynchronous; the callback receives a token, but handleConsumeResponse
        // works from the captured purchase.
        billingClient2.consumeAsync(consumeParams,
            (billingResult, purchaseToken) -> handleConsumeResponse(purchase, billingResult,
                purchaseToken));

    }

    /**
     * Syncs the stored purchases of a single skutype with the given list: keeps the skus of the
     * purchased entries, or removes all records of the type if the list is empty
     */
    private boolean saveOwnedSkus(List purchases, String skuType)
    {

        if(contextRef != null && contextRef.get() != null)
        {


            PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance((Context) contextRef.get());
            PurchaseDao dao = purchaseDatabase.purchaseDao();

            // A non-empty list keeps only skus of purchases in the PURCHASED state, so skus that
            // are only pending are not in skusToKeep.
            if((purchases != null) && (purchases.size() > 0))
            {
                List skusToKeep = new ArrayList();
                for(Purchase p : (List<Purchase>) purchases)
                {
                    if(p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    {
                        ArrayList<String> skuList = p.getSkus();
                        for(String sku : skuList)
                        {
                            skusToKeep.add(sku);
                        }
                    }
                }
                // Hands the kept skus and the type to the dao, which decides which stored rows of
                // that type remain.
                dao.retainSkus(
                    (String[]) skusToKeep.toArray(new String[skusToKeep.size()]),
                    skuType
                );
            } else
            {
                // An empty list means nothing of this type is owned, so all stored rows of the
                // type are deleted.
                dao.deleteByType(skuType);
            }
            purchaseDatabase.close();
        }
        return true;

    }

    /**
     * Turns epoch milliseconds into a Date; processPurchaseHistory uses it for the start and for
     * the default end.
     */
    private Date toDate(long milliseconds)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        return cal.getTime();
    }

    /**
     * Public API for the Billing Datasource object
     */
    public static BillingDataSource getInstance(Application application, String[] inAppSkus,
        String[] subsSkus, String[] consumablSkus, String base64key)
    {
        // Arguments only matter on the first call; later calls return the existing instance and
        // ignore whatever skus and key they pass.
        if(instance == null)
        {
            synchronized(BillingDataSource.class)
            {
                if(instance == null)
                {
                    instance = new BillingDataSource(application, inAppSkus, subsSkus, consumablSkus,
                        base64key);
                }
            }
        }
        return instance;
    }

    /**
     * The answer comes from the local database rather than from Play, so it reflects only what has
     * been stored; false when the application is no longer reachable.
     */
    public boolean isPurchased(String sku)
    {
        if(contextRef != null && contextRef.get() != null)
        {
            PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance((Context) contextRef.get());
            return purchaseDatabase.isPurchased(sku);
        } else
        {
            Log.d(TAG, "contextWeakReference is null.");
            return false;
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String... oldSkus)
    {
        // Details are filled by onSkuDetailsResponse; before the first successful details response
        // the value is null, so the launch is skipped with an error log.
        LiveData skuDetailsLiveData = (LiveData) skuActiveLiveDataMap.get(sku);

        SkuDetails skuDetails = skuDetailsLiveData == null ? null : (SkuDetails) skuDetailsLiveData.getValue();
        if(skuDetails != null)
        {
            // Any old skus make this a subscription change: owned subscriptions are queried first
            // and launchUpgradeFlow runs on the result; a call without old skus gets an empty
            // array.
            if(oldSkus != null && oldSkus.length > 0)
            {
                // subscription upgrade/downgrade
                BillingClient billingClient2 = billingClient;
                String str = "subs";
                billingClient2.queryPurchasesAsync(str, (billingResult, purchases) ->
                    launchUpgradeFlow(oldSkus, skuDetails, activity, billingResult, purchases));
            } else
            {
                // inapp item purchase
                BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
                billingFlowParamsBuilder.setSkuDetails(skuDetails);
                BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
                BillingResult billingResult = billingClient.launchBillingFlow(activity,
                    billingFlowParams);
                if(billingResult.getResponseCode() == 0)
                {
                    // Success posting 'true' to purchaseInProgress observers
                    purchaseInProgress.postValue(true);
                } else
                {
                    Log.e(TAG, "Billing failed: + " + billingResult.getDebugMessage());
                }
            }
        } else
        {
            Log.e(TAG, "SkuDetails not found for: " + sku);
        }
    }

    /**
     * Same guard as resume, but passes true so a waiting purchases listener is notified and
     * cleared when the refresh completes.
     */
    public void onResumeRefresh()
    {
        Log.d(TAG, "ON_RESUME");
        Boolean value = (Boolean) purchaseInProgress.getValue();
        if(billingConnected && (value == null || !value))
        {
            refreshPurchases(true);
        }
    }

    public void onSkuDetailsResponse(BillingResult billingResult,
        List skuDetailsList, String skuType)
    {
        int response = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        eventLog.add("onSkuDetailsResponse: " + skuType + " " + response + " " + debugMessage);

        switch(response)
        {
            case 0:
                notifyBillingStatus("Received Items For Sale");

                Log.i(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);

                // An OK response with an empty list is only logged, yet the type is still marked
                // ready below.
                if(skuDetailsList == null || skuDetailsList.isEmpty())
                {
                    Log.e(TAG,
                        "onSkuDetailsResponse: Found null or empty SkuDetails. Check to see if the SKUs you requested are correctly published "
                            + "in the Google Play Console.");
                } else
                {
                    for(SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList)
                    {
                        String sku = skuDetails.getSku();
                        // Details go to the details live data, not to the state map, and are
                        // stored only for skus known at construction.
                        MutableLiveData newLiveData = (MutableLiveData) skuActiveLiveDataMap.get(sku);;
                        if(newLiveData != null)
                        {
                            newLiveData.postValue(skuDetails);

                            // Save the Sku Details to the local DB
                            storeSkuDetails(skuDetails);
                        } else
                        {
                            Log.e(TAG, "Unknown sku: " + sku);
                        }
                    }
                }
                break;
            // 1 is USER_CANCELED; -1 and 2 to 6 cover service disconnected or unavailable, billing
            // or item unavailable, developer error and general error.
            case 1:
                Log.i(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                break;
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                break;
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                notifyBillingStatus("SKU Response Error");

        }

        // Only an OK response records the refresh time and sets the type's ready flag; any other
        // response sets the time back four hours so the next activation re-queries.
        if(response == 0)
        {

            lastSkuRefreshTime = SystemClock.elapsedRealtime();
            switch(skuType)
            {


                case "subs":
                    subsSkuReady = true;
                    notifyIfAllQueriesComplete(false);
                    break;

                case "inapp":
                    inAppSkuReady = true;
                    notifyIfAllQueriesComplete(false);
                    break;
            }
        } else
        {
            //Reset query ready data
            lastSkuRefreshTime = -4 * 60 * 60 * 1000L;
        }
    }

    // Generally for debugging - logs the purchase history of both sku types to the event log
    public void queryPurchaseHistory()
    {
        // Reset so the listener waits for the two new answers rather than ones from an earlier
        // call.
        inAppHistoryReady = false;
        subsHistoryReady = false;

        BillingClient billingClient2 = billingClient;

        if(billingClient2 != null)
        {


            // Each callback sets its flag even on error, so the listener is told once both queries
            // have answered, whatever their outcome.
            billingClient2.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryListener()
            {
                @Override
                public void onPurchaseHistory(BillingResult billingResult,
                    List purchaseHistoryRecords)
                {
                    Log.i(TAG, " got purchase history response");
                    if(billingResult.getResponseCode() != 0)
                    {
                        Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                    } else
                    {

                        processPurchaseHistory(billingResult, purchaseHistoryRecords);
                        Log.e(TAG, "Got purchases response OK: " + billingResult.getDebugMessage());
                    }

                    inAppHistoryReady = true;
                    notifyIfHistoryReady();
                }
            });

            billingClient2.queryPurchaseHistoryAsync("subs", new PurchaseHistoryListener()
            {
                @Override
                public void onPurchaseHistory(BillingResult billingResult,
                    List purchaseHistoryRecords)
                {
                    Log.i(TAG, " got purchase history response");
                    if(billingResult.getResponseCode() != 0)
                    {
                        Log.e(TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                    } else
                    {

                        processPurchaseHistory(billingResult, purchaseHistoryRecords);
                        Log.e(TAG, "Got purchases response OK: " + billingResult.getDebugMessage());
                    }

                    subsHistoryReady = true;
                    notifyIfHistoryReady();
                }
            });
        } else
        {

            eventLog.add("BillingClint is null at the time of queryPurchaseHistory.");

            if(purchasesListenerRef != null && purchasesListenerRef.get() != null)
            {


                // Without a client the listener is still notified and cleared at once.
                purchasesListenerRef.get().onHistoryQueried();

                clearPurchasesListener();
            }
        }
    }

    /**
     * Queries the owned in-app and subscription purchases and processes the results
     */

    public void refreshPurchases(boolean runAllTestsAfter)
    {

        purchaseRefreshPending = false;

        // Clearing both flags makes completion wait for the two answers of this refresh.
        inAppQueried = false; //new query
        subsQueried = false; //new query
        billingState = PurchaseFlowState.IN_PROGRESS;

        BillingClient indexClient = billingClient;
        String str = "inapp";
        // Both queries run concurrently; the order in which they answer does not matter, since
        // each handler checks all four flags.
        indexClient.queryPurchasesAsync(str, (billingResult, purchases) ->
            handleInAppPurchasesResult(runAllTestsAfter, billingResult, purchases));

        BillingClient billingClient2 = billingClient;
        String str2 = "subs";
        billingClient2.queryPurchasesAsync(str2, (billingResult, purchases) ->
            handleSubsPurchasesResult(runAllTestsAfter, billingResult, purchases));

        Log.d(TAG, "Refreshing purchases started.");
    }

    // These are for call backs -  Its a good idea to retain a reference of these and
    // unload or set reference to null when a view is not in focus to avoid memory leaks

    /**
     * Called by the Activity which will be using the Billing Package Class.
     */
    public void setPurchaseUpdateListener(PurchaseResultListener purchaseResultListener)
    {
        // Held weakly, so the caller must keep its own reference to the listener for as long as it
        // wants results.
        purchaseUpdateListenerRef = new WeakReference(purchaseResultListener);
    }

    public void setBillingStatusListener(BillingStatusListener newBillingStatusListener)
    {
        billingStatusListenerRef = new WeakReference(newBillingStatusListener);
    }

    public void setPurchasesListener(PurchasesListener purchasesListener)
    {
        // Replaces any earlier listener; it is cleared automatically after its first notification.
        purchasesListenerRef = new WeakReference(purchasesListener);
    }

    public boolean clearBillingStatusListener()
    {

        // Clears only a listener that is still alive; a collected one leaves a reference whose get
        // returns null, which each caller checks before use.
        if(billingStatusListenerRef != null && billingStatusListenerRef.get() != null)
        {
            billingStatusListenerRef.clear();
            billingStatusListenerRef = null;
        }
        return true;
    }

    public boolean clearPurchasesListener()
    {

        if(purchasesListenerRef != null && purchasesListenerRef.get() != null)
        {
            purchasesListenerRef.clear();
            purchasesListenerRef = null;
        }
        return true;
    }

    /**
     * Notifies of purchase response
     *
     * @param billingResult result of the purchase flow
     * @param purchases     purchases updated by the flow
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases)
    {

        // Every flow result is logged, including cancellations and errors.
        eventLog.add("BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());

        switch(billingResult.getResponseCode())
        {
            case 0:
            {

                if(purchases != null)
                {

                    // Null sku list and type with isRestore false: only skus in this result change
                    // state and nothing is removed from the database.
                    processPurchases(purchases, null, null, false);
                } else
                {
                    Log.d(TAG, "Null Purchase List Returned from OK response!");
                }
                break;
            }

            // 1 is USER_CANCELED, 7 is ITEM_ALREADY_OWNED and 5 is DEVELOPER_ERROR.
            case 1:
            {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            }
            case 7:
            {
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            }
            case 5:
            {
                Log.e(TAG,
                    "onPurchasesUpdated: Developer error means that Google Play " + "does not recognize the configuration. If you are just getting started, "
                        + "make sure you have configured the application correctly in the " + "Google Play Console. The SKU product ID must match and the APK you "
                        + "are using must be signed with release keys."

                );
                break;
            }
            default:
                Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
        }

        // Posted for every response code, so a cancelled or failed flow lets the resume refreshes
        // run again.
        purchaseInProgress.postValue(Boolean.valueOf(false));

        if(purchaseUpdateListenerRef != null && purchaseUpdateListenerRef.get() != null)
        {
            // The listener gets only the raw response code, not the purchases.
            purchaseUpdateListenerRef.get().onPurchaseResult(billingResult.getResponseCode());
        }
    }


    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);

        eventLog.add("onBillingSetupFinished: " + responseCode + " " + debugMessage);

        // 0 means only that the connection to the billing service is up.
        if(responseCode == 0)
        {
            notifyBillingStatus("Billing Client Connected");

            // The billing client is ready. You can query purchases here.
            // This doesn't mean that your app is set up correctly in the console -- it just means
            // that you have a connection to the Billing service.

            retryDelayMs = 1000L;
            // Connected is set before the queries so that resume refreshes are allowed from now
            // on.
            billingConnected = true;
            billingState = PurchaseFlowState
                .IN_PROGRESS;
            querySkuDetails();
            // Details and purchases are queried in parallel; false here means completion notifies
            // only the status listener.
            refreshPurchases(false);
        } else
        {
            // Any setup failure retries after the current backoff delay.
            scheduleReconnect();
        }
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        // Cleared before the retry so resume does not query a disconnected client.
        billingConnected = false;
        scheduleReconnect();
    }

    /**
     * Runs on each ON_RESUME once this observer is added to a Lifecycle; skips while a flow is in
     * progress, since its result arrives through onPurchasesUpdated.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume()
    {
        Log.d(TAG, "ON_RESUME");
        Boolean value = (Boolean) purchaseInProgress.getValue();
        if(billingConnected && (value == null || !value))
        {
            refreshPurchases(false);
        }
    }

    /**
     * Returns null rather than an empty list when the application is gone, so callers must check
     * for null.
     */
    public List getStoredPurchases()
    {

        if(contextRef.get() != null)
        {
            PurchaseDatabase purchaseDatabase = PurchaseDatabase.getInstance((Context) contextRef.get());
            PurchaseDao purchaseDao = purchaseDatabase.purchaseDao();
            List keep = purchaseDao.getAll();

            Log.d("IAP Demo", "No of Purchases in DB: " + keep.size());
            return keep;

        } else
        {
            Log.d("IAP Demo", "contextWeakReference is null.");
            return null;
        }
    }

    /**
     * Checks the purchase's original JSON against its signature using the key given at
     * construction.
     */
    private boolean isSignatureValid(Purchase purchase, String publicKey)
    {
        return SignatureVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature(), publicKey);
    }

    /**
     * Reuses the same client; the outcome again arrives in onBillingSetupFinished or
     * onBillingServiceDisconnected.
     */
    private void reconnect()
    {
        billingClient.startConnection(this);
    }

    /**
     * Returns the live list itself, so later entries appear in it and changes by the caller alter
     * the log.
     */
    public ArrayList getEventLog()
    {
        return this.eventLog;
    }

    /**
     * Reflects the most recent transition only; a failed purchase query leaves it at IN_PROGRESS.
     */
    public PurchaseFlowState getBillingState()
    {
        return this.billingState;
    }


    /**
     * Defines all possible In App Sku States for Purchase Flow - Get Updated by Billing Data Source
     */
    private enum SkuState
    {
        /**
         * UNPURCHASED covers consumed, unknown-state-zero and missing skus; PURCHASED becomes
         * PURCHASED_AND_ACKNOWLEDGED once acknowledgement succeeds.
         */
        SKU_STATE_UNPURCHASED, SKU_STATE_PENDING, SKU_STATE_PURCHASED, SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

}
