/*
 * Shows a premium offer screen and a reward-video dialog, then hands a result back to the caller
 * that started it. onCreate reads two launch extras: whether to offer the reward video instead of
 * closing, and which reward dialog text to use. If the application is a MainApplication, it builds
 * the offer view; if not, it shows an error dialog. Back presses and the offer's close icon both
 * lead into onBackPressed. That method saves the premium state, then either swaps the offer for
 * the reward video or finishes. The isRewarded flag, set by onRewardGranted, is packed into the
 * result by finishWithResult along with the dialog type.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import k0.PremiumOfferBuilder;
import k0.PremiumOfferView;
import i0.RewardDialogInfo;
import i0.RewardVideo;
import i0.RewardVideoFactory;
import p0.ErrorLogger;
import r0.PremiumCallback;
import x0.DeviceUtils;

public class PremiumActivity extends Activity
        implements PremiumOfferView.PremiumOfferListener, PremiumCallback
{
    /**
     * Request code for the report mail intent. onActivityResult finishes the activity on any
     * return with this code, whatever the resultCode. It also appears in the error dialog's log
     * text.
     */
    private final int requestCode = 4444;

    /**
     * Stays null when the application object is not a MainApplication. In that case no offer view
     * is built, the error dialog appears, and back presses skip the premium state sync.
     */
    private MainApplication mainApplication = null;

    // flag to decide close the activity or just hide the premium view
    private boolean showRewardDialog = false;

    /**
     * Set only by onRewardGranted and returned to the caller under the extra "isGetRewarded".
     */
    private boolean isRewarded = false;
    private RewardVideo.RewardVideoListener rewardVideoListener;

    /**
     * Null whenever mainApplication is null, which is why finishWithResult and onDestroy check it
     * before use.
     */
    private PremiumOfferView premiumView;

    /**
     * Stays WATERMARK unless the launch extra holds a RewardDialogType. It is returned to the
     * caller unchanged under "rewardVideoDialogType".
     */
    private RewardDialogType dialogType = RewardDialogType.WATERMARK;

    /**
     * Passed through intents as a Serializable extra. Only WATERMARK gets title, message and
     * button texts in onCreate; ART_STOCK_IMG leaves the dialog info with nothing set.
     */
    public enum RewardDialogType
    {
        WATERMARK,
        ART_STOCK_IMG
    }

    /**
     * Built at the end of onCreate in both branches. hidePremiumView calls it without a null
     * check, so it relies on onCreate having finished.
     */
    private RewardVideo rewardVideo = null;

    /**
     * The single exit point for normal paths. It releases the offer view, then always reports
     * RESULT_OK. The caller has to look at "isGetRewarded" to learn whether a reward was earned;
     * the result code alone does not tell it.
     */
    private void finishWithResult()
    {
        if (premiumView != null)
            premiumView.release();

        Intent intent = new Intent();
        intent.putExtra("isGetRewarded", isRewarded);

        intent.putExtra("rewardVideoDialogType", dialogType);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows a non-cancelable dialog, so the user must press one of its two buttons. Close finishes
     * at once. Report opens a mail app, and finishing then happens in onActivityResult. If no mail
     * app exists, the error is logged and the activity stays open with the dialog dismissed.
     */
    private void showExitDialog(String msgTitle, String msgText, String logInfo)
    {
        final Dialog exitDialog = new Dialog(PremiumActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        exitDialog.setCancelable(false);
        exitDialog.setContentView(R.layout.exitalert_dialog);

        TextView headerText = exitDialog.findViewById(R.id.header_text);
        headerText.setText(msgTitle);
        // One Typeface is loaded here and shared by the header, the message and both buttons.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "ROBOTO-REGULAR_0.TTF");
        headerText.setTypeface(typeface);

        TextView msg = exitDialog.findViewById(R.id.msg);
        msg.setText(msgText);

        msg.setTypeface(typeface);

        // The button with id yes is the one that closes the activity. Its label comes from
        // R.string.no1.
        Button closeButton = exitDialog.findViewById(R.id.yes);
        closeButton.setText(getResources().getString(R.string.no1));
        closeButton.setTypeface(typeface);
        closeButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        exitDialog.dismiss();
                        finishWithResult();
                    }
                });

        // The button with id no is turned into the report button. It is set visible here
        // explicitly.
        Button sendReport = exitDialog.findViewById(R.id.no);

        sendReport.setText(getResources().getString(R.string.report));
        sendReport.setTypeface(typeface);
        sendReport.setVisibility(View.VISIBLE);
        sendReport.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        exitDialog.dismiss();

                        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
                        // The address, subject and body travel as extras. The body joins the
                        // report text, logInfo and device details.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.dev_mail)});
                        intent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                getResources().getString(R.string.app_name) + " V4.3 47");

                        intent.putExtra(
                                Intent.EXTRA_TEXT,
                                getResources().getString(R.string.purchase_report_message) +
                                        "\n\n" + logInfo + "\n\n" +
                                        getResources().getString(R.string.do_not_edit_info) + "\n" +
                                        DeviceUtils.getDeviceInfo(PremiumActivity.this));

                        try
                        {
                            // Started for a result so that returning from the mail app reaches
                            // onActivityResult, which then finishes this activity.
                            startActivityForResult(intent, requestCode);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                            ErrorLogger errorLogger = new ErrorLogger();
                            errorLogger.log(e, "ActivityNotFoundException");
                        }
                    }
                });

        // The window can be null, so it is checked first. A transparent background lets the dialog
        // layout's own shape show.
        if (exitDialog.getWindow() != null)
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.show();
    }

    /**
     * Keeps the activity alive but hides the offer, so the reward video takes over. Its listener
     * then decides whether to finish or to launch a purchase.
     */
    private void hidePremiumView()
    {
        findViewById(R.id.premiumViewContainer).setVisibility(View.GONE);
        rewardVideo.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the report mail intent uses this code, so other results do not close the screen.
        if (requestCode == this.requestCode)
            finishWithResult();
    }

    @Override
    public void onBackPressed()
    {
        // Pushes the current premium state to the billing manager and to storage before deciding.
        // A purchase made on this screen is therefore recorded on every back press.
        if (mainApplication != null)
        {
            mainApplication.billingManager.updatePremiumState(mainApplication.isPremium());
            mainApplication.storage.saveStatus(mainApplication.isPremium());
        }

        // hide premium view if it is not premium
        if (mainApplication != null && !mainApplication.isPremium() && showRewardDialog)
            hidePremiumView();
        else
            finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_premium);

        // Locks portrait only on versions below Android O (API 26). On newer versions the manifest
        // or default orientation applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getIntent() != null && getIntent().getExtras() != null)
        {
            showRewardDialog = getIntent().getBooleanExtra("showRewardVideoDialog", false);

            // The instanceof check keeps the WATERMARK default when the extra is missing or holds
            // some other type.
            Serializable serializable = getIntent().getSerializableExtra("rewardVideoDialogType");
            if (serializable instanceof RewardDialogType)
                dialogType = (RewardDialogType) serializable;
        }

        if (getApplication() instanceof MainApplication)
            mainApplication = (MainApplication) getApplication();

        List<String> subtitles = new ArrayList<>();
        Resources resources = getResources();

        // Three pager subtitles. The first joins two strings with " & ", for example
        // "<enjoypremium0> & <stickers>".
        subtitles.add(getResources().getString(R.string.enjoypremium0) + " & " + getResources().getString(R.string.stickers));
        subtitles.add(getResources().getString(R.string.enjoypremium1));
        subtitles.add(getResources().getString(R.string.enjoypremium2));

        if (mainApplication != null)
        {
            // The application's premium keys and this activity go to the builder. The activity
            // serves as both the context and the PremiumOfferListener that receives onClose,
            // onRewardGranted and onPremiumFinished.
            premiumView = PremiumOfferBuilder.create(this, this, mainApplication.premiumKeys)
                    .setMonthlySku(resources.getString(R.string.sku_premium_monthly_subs))
                    .setYearlySku(resources.getString(R.string.sku_premium_yearly_subs))
                    .setDevMail(resources.getString(R.string.dev_mail))
                    .setAccentColor(resources.getColor(R.color.yellow))
                    .setBodyFont("ROBOTO-REGULAR_0.TTF")
                    .setTitleFont("ROBOTO-REGULAR_0.TTF")
                    .setButtonColor(resources.getColor(R.color.colorGreen))
                    .setButtonColor(resources.getColor(R.color.black3))
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setHeaderBackgroundColor(resources.getColor(R.color.header_background))
                    .setHeaderTextColor(resources.getColor(R.color.white))
                    .setHeaderTextSize(18)
                    .setCloseIconSelector("premium_close_selector")
                    .setCloseIconSize(30, 30)
                    .setCloseIconMargin(10, 0, 0, 0)
                    .setCloseIconPadding(0)
                    .setTabColor(resources.getColor(R.color.tab))
                    .setTitle(resources.getString(R.string.enjoypremium))
                    .setTitleTextColor(resources.getColor(R.color.white))
                    .setTitleTextSize(18)
                    .setIndicatorIcon("dot")
                    .setIndicatorColor(resources.getColor(R.color.white))
                    .setIndicatorSize(16)
                    .setDotCount(3)
                    .setDotMargin(0)
                    .setDotSpacing(2)
                    .setDotPadding(0)
                    .setDotRadius(0)
                    .setSubtitleColor(resources.getColor(R.color.white))
                    .setBannerIcon("offer_banner")
                    .setBannerColor(resources.getColor(R.color.colorBlack))
                    .setPriceColor(resources.getColor(R.color.white))
                    .setPriceBackgroundColor(resources.getColor(R.color.tab))
                    .setButtonTextColor(resources.getColor(R.color.header_background))
                    .setShowFeatures(true)
                    .setFeatureTextColor(resources.getColor(R.color.white))
                    .setFeatureIconColor(resources.getColor(R.color.header_background))
                    .setFeatureDividerColor(Color.GRAY)
                    .setSecondaryColor(resources.getColor(R.color.white))
                    .setSecondaryBackground(null)
                    .setFooterTextColor(resources.getColor(R.color.black3))
                    .setFooterBackground("header_shadow_background")
                    .setFooterHeight(35)
                    .setFooterPadding(5, 5, 5, 5)
                    .setFooterIconColor(resources.getColor(R.color.white))
                    .setFooterTextSize(18)
                    .setFooterShadowBackground("header_shadow_background")
                    .setFooterLinkColor(resources.getColor(R.color.yellow))
                    .setFooterLinkSize(20)
                    .setFooterLinkTextColor(resources.getColor(R.color.white))
                    .setFooterLinkPadding(15)
                    .build();
            // The subtitles are handed over before the built view is attached to the container
            // that hidePremiumView later hides.
            premiumView.setItems(subtitles);

            RelativeLayout container = findViewById(R.id.premiumViewContainer);
            container.addView(premiumView.getView());
        }
        else
        {
            // logInfo becomes "ERROR CODE:4444", which goes into the report mail body if the user
            // chooses to send one.
            showExitDialog(getResources().getString(R.string.error), getResources().getString(R.string.purchase_report_message), "ERROR CODE:" + requestCode);
        }

        // Both callbacks dismiss the reward dialog first. On close, the activity finishes with
        // whatever isRewarded holds. On a purchase request, billing is launched with this activity
        // as the PremiumCallback.
        rewardVideoListener = new RewardVideo.RewardVideoListener()
        {
            @Override
            public void onRewardVideoClosed()
            {
                if (rewardVideo != null)
                    rewardVideo.dismissDialog();
                finishWithResult();
            }

            @Override
            public void onPurchaseRequested()
            {
                if (rewardVideo != null)
                    rewardVideo.dismissDialog();

                if (mainApplication != null)
                    mainApplication.billingManager.launchPurchase(PremiumActivity.this, true, PremiumActivity.this);
            }
        };

        // Built even when the offer view is missing. Padding and corner radius are turned from dp
        // into pixels for the current screen density.
        rewardVideo = RewardVideoFactory.createBuilder(this, rewardVideoListener)
                .setTitleFont("ROBOTO-REGULAR_0.TTF")
                .setBodyFont("ROBOTO-REGULAR_0.TTF")
                .setTextColor(getResources().getColor(R.color.white))
                .setTopMargin(0)
                .setTextSize(20)
                .setButtonColor(getResources().getColor(R.color.colorPrimary))
                .setButtonMargin(0)
                .setButtonTextColor(getResources().getColor(R.color.white))
                .setButtonTextSize(18)
                .setHintColor(getResources().getColor(R.color.black3))
                .setBackgroundColor(getResources().getColor(R.color.white))
                .setHeaderTextSize(16)
                .setHeaderBackground("header_shadow_background")
                .setFooterBackground("header_shadow_background")
                .setPadding(
                        DeviceUtils.dpToPx(this, 10.0F),
                        DeviceUtils.dpToPx(this, 5.0F),
                        DeviceUtils.dpToPx(this, 10.0F),
                        DeviceUtils.dpToPx(this, 5.0F))
                .setCornerRadius(DeviceUtils.dpToPx(this, 30.0F))
                .build();

        RewardDialogInfo rewardDialogInfo = new RewardDialogInfo();

        // Only the watermark case fills in texts. Any other type hands the reward video a
        // RewardDialogInfo with no fields set.
        if (dialogType == RewardDialogType.WATERMARK)
        {
            rewardDialogInfo.setTitle(getString(R.string.remove_watermark));
            rewardDialogInfo.setMessage(getString(R.string.remove_watermark_msg));
            rewardDialogInfo.setNegativeText(getString(R.string.no_thanks));
            rewardDialogInfo.setPositiveText(getResources().getString(R.string.remove));
        }

        rewardVideo.setDialogInfo(rewardDialogInfo);
    }

    @Override
    protected void onDestroy()
    {
        // The offer view gets its own destroy call here, in addition to the release done in
        // finishWithResult.
        if (premiumView != null)
            premiumView.onDestroy();
        super.onDestroy();
    }

    /**
     * The close icon goes through the same path as the back key, so it syncs premium state and may
     * show the reward video instead of finishing.
     */
    @Override
    public void onClose()
    {
        onBackPressed();
    }

    @Override
    public void onRewardGranted()
    {
        isRewarded = true;
    }

    @Override
    public void onPremiumFinished()
    {
        finishWithResult();
    }

    /**
     * No action is taken, so after a purchase error the activity stays on screen.
     */
    @Override
    public void onPurchaseError(String source)
    {

    }

    /**
     * No action is taken, so after a cancelled purchase the user stays on the current view.
     */
    @Override
    public void onPurchaseCancelled()
    {

    }
}
