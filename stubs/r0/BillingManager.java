// Stand-in for the premium module's billing manager: there is no store, so every purchase ends unpaid.
package r0;

import android.app.Activity;

public class BillingManager
{
    public void updatePremiumState(boolean premium)
    {
    }

    public void launchPurchase(Activity activity, boolean subscription, PremiumCallback callback)
    {
        callback.onPurchaseError("billing unavailable");
    }
}
