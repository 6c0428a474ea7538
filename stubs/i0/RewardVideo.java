// Stand-in for the premium module's reward video: a plain dialog shows the info and its buttons call the listener; no video is ever available.
package i0;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class RewardVideo
{
    public interface RewardVideoListener
    {
        void onRewardVideoClosed();

        void onPurchaseRequested();
    }

    private final RewardVideoFactory.Builder builder;
    private RewardDialogInfo info = new RewardDialogInfo();
    private Dialog dialog;

    RewardVideo(RewardVideoFactory.Builder builder)
    {
        this.builder = builder;
    }

    public void setDialogInfo(RewardDialogInfo info)
    {
        this.info = info;
    }

    /**
     * With no video to play, the positive button asks for the purchase instead.
     */
    public void show()
    {
        dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(info.title)
                .setMessage(info.message)
                .setCancelable(false)
                .setNegativeButton(text(info.negativeText, android.R.string.cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface d, int which)
                    {
                        builder.listener.onRewardVideoClosed();
                    }
                })
                .setPositiveButton(text(info.positiveText, android.R.string.ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface d, int which)
                    {
                        builder.listener.onPurchaseRequested();
                    }
                })
                .show();
    }

    public void dismissDialog()
    {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private String text(String value, int fallback)
    {
        return value != null ? value : builder.activity.getString(fallback);
    }
}
