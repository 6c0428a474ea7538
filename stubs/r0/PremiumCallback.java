// Stand-in for the premium module's purchase callback interface.
package r0;

public interface PremiumCallback
{
    void onRewardGranted();

    void onPremiumFinished();

    void onPurchaseError(String source);

    void onPurchaseCancelled();
}
