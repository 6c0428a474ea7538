// Stand-in for the art stock module's callback to its host activity.
package f1;

public interface ArtStockCallback
{
    void onExit(boolean cancelIntent);

    void onImageSelected(
            String imageName,
            String subDir,
            int orgWidth, int orgHeight,
            boolean isLocal, boolean isPremium, boolean isEncrypted);

    void onRetry();
}
