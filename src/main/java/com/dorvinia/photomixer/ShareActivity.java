/*
 * Shows a saved photo, lets the user share it through a chooser, and offers to remove a watermark
 * overlay either by purchase or by watching a rewarded video. onCreate reads the image path from
 * the starting intent, decodes it into a zoomable preview, wires up the buttons, rating panels and
 * ads, and registers a receiver for the "Remove_Watermark" broadcast. That broadcast (when
 * "isAdsDisabled" is set) and an earned video reward both lead to saveImage. saveImage rewrites
 * the file from resultBitmap and then hides watermarkLayout. The "isAdsDisabled" default
 * preference gates the rewarded, interstitial, banner and InhouseAd calls, so the rewarded and
 * interstitial objects exist only when the flag was false in onCreate.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.quareto.adslibrary.InhouseAd;
import com.quareto.adslibrary.MoreAppAd;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorvinia.photomixer.util.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The activity is its own rewarded-video listener and its own click listener for the rating and
 * feedback panels; onClick dispatches on the clicked view's id.
 */
public class ShareActivity extends Activity implements
        RewardedVideoAdListener, View.OnClickListener {

    /**
     * The overlay is hidden when a save succeeds, or in onCreate when "isAdsDisabled" is already
     * true.
     */
    RelativeLayout watermarkLayout;
    SubsamplingScaleImageView photoView;
    /**
     * bitmap is decoded from imagePath and shown in the preview and in the watermark dialog.
     * resultBitmap is what saveImage writes to disk.
     */
    Bitmap bitmap, resultBitmap;
    Button home;
    Button share;
    Button remWatermark;
    TextView path;
    SharedPreferences settings;
    /**
     * Created and set up in onCreate. Every activity result is passed to it, the buy button calls
     * purchase on it, and onDestroy disposes it.
     */
    BillingHelper viewHelper;
    Typeface font;
    TextView headertext;
    AdView adView;
    InterstitialAd interstitialAd;
    MoreAppAd moreAppAd;
    /**
     * Taken from the "path" extra of the starting intent and used by saving, sharing and the
     * success toast.
     */
    String imagePath;

    /**
     * Both this and settings come from PreferenceManager.getDefaultSharedPreferences, so they read
     * the same store. "isAdsDisabled" is read again at each use, so a value written while the
     * activity is alive is picked up.
     */
    SharedPreferences defaultPreferences;
    /**
     * Registered in onCreate for the "Remove_Watermark" action and unregistered in onDestroy. It
     * saves only if "isAdsDisabled" is already true when the broadcast arrives; otherwise the
     * broadcast has no effect.
     */
    private BroadcastReceiver adsDisabledReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (defaultPreferences.getBoolean("isAdsDisabled", false)) {
                saveImage();
            }
        }

    };

    /**
     * Assigned only in onCreate when ads are not disabled. onPause, onResume and onDestroy check
     * the same flag before touching it.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Called from the save dismiss listener after a successful write, so the gallery can pick up
     * the new file.
     */
    private void addToMediaStore(File file) {
        // Add the image to the system gallery
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // The row records the absolute file path and the PNG type the file is written in, so the
        // gallery can list the saved file.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        ShareActivity.this.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so null is checked
     * before isConnected. The result is true only for an existing, connected network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Uses the unit id from resources. It is called at startup, after an ad closes, and from the
     * OK button of the no-ad dialog.
     */
    private void loadRewardedAd() {
        mRewardedVideoAd.loadAd(getResources().getString(R.string.video_ad_unit_id), new AdRequest.Builder().build());
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Static, so it is shared by every instance of this activity. When it is true, the next
     * onResume shows the watermark dialog and clears the flag, so the dialog appears once.
     */
    static boolean showDialogOnResume = false;

    // Shared preferences
    SharedPreferences.Editor prefsEditor;
    /**
     * A private "MY_PREFS_NAME" store, separate from the default preferences, that holds the
     * "feedBack" flag.
     */
    SharedPreferences prefs;

    // Initialising panel views
    View[] ratingImages = new View[3];
    /**
     * The three use-panels in bad, good, excellent order, filled in onCreate. showSelectedPanel
     * keeps at most one of them visible.
     */
    RelativeLayout[] usePanels = new RelativeLayout[3];
    /**
     * The rating captions in the same bad, good, excellent order as ratingImages.
     */
    TextView[] ratingLabels = new TextView[3];
    /**
     * feedbackLayout is hidden once feedback has been given. instructionsLayout is hidden on the
     * first rating tap.
     */
    LinearLayout feedbackLayout, instructionsLayout;

    // initialize image saved
    boolean imageSaved = false;

    /**
     * Builds a mailto URI with the cc, subject and body as query parameters. ACTION_SENDTO with a
     * mailto URI targets email apps. It is started with request code 2299, so onActivityResult
     * swaps the feedback area for the more-apps area when the user returns.
     */
    private void sendFeedbackEmail() {
        // Replace with your own email address
        String to = "developer@mail.example";
        String cc = "";
        String subject = getResources().getString(R.string.app_name)
                + " V3.1 35";
        String message = getResources().getString(R.string.email_msg);
        // Uri.encode escapes spaces and ampersands in the subject and body, so they cannot split
        // the query; a space becomes %20.
        String uriText = "mailto:" + to + "?cc=" + cc + "&subject="
                + Uri.encode(subject) + "&body=" + Uri.encode(message);
        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        try {
            startActivityForResult(sendIntent, 2299);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    getResources().getString(R.string.email_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used in onCreate to give the MoreAppAd title a 30 dp height in pixels.
     */
    public int dpToPixels(int dp) {
        final DisplayMetrics displayMetrics = getResources()
                .getDisplayMetrics();
        // The logical density: on a 320 dpi screen, 30 dp gives Math.round(30 * 2.0) = 60 px.
        return Math.round((dp) * displayMetrics.density);
    }

    /**
     * Opens a full-screen dialog that starts in the buy view (ll_buy shown, ll_coin hidden). "Use
     * coins" switches it to the coin view, whose remove button starts a rewarded video. The "dont"
     * checkbox written here stops onCreate from opening this dialog automatically; the
     * remove-watermark button still opens it.
     */
    public void showWatermarkDialog() {
        final Dialog dialog = new Dialog(ShareActivity.this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.remove_watermark_dialog);

        final LinearLayout ll_buy = (LinearLayout) dialog
                .findViewById(R.id.ll_buy);
        ll_buy.setVisibility(View.VISIBLE);
        final LinearLayout ll_remove = (LinearLayout) dialog
                .findViewById(R.id.ll_coin);
        ll_remove.setVisibility(View.GONE);

        ImageView iv = (ImageView) dialog.findViewById(R.id.image);
        // The preview uses bitmap, the image decoded from the saved file.
        iv.setImageBitmap(bitmap);

        TextView dialogHeader = (TextView) dialog.findViewById(R.id.headertext);
        dialogHeader.setTypeface(font);
        TextView messageText = (TextView) dialog.findViewById(R.id.remove_watermark_msg);
        messageText.setTypeface(font);

        final TextView enjoyPremium = (TextView) dialog.findViewById(R.id.enjoypremium);
        final TextView enjoyPremium1 = (TextView) dialog
                .findViewById(R.id.enjoypremium1);
        final TextView enjoyPremium2 = (TextView) dialog
                .findViewById(R.id.enjoypremium2);
        enjoyPremium.setTypeface(font);
        enjoyPremium1.setTypeface(font);
        enjoyPremium2.setTypeface(font);
        enjoyPremium.setVisibility(View.VISIBLE);

        CheckBox checkbox = (CheckBox) dialog.findViewById(R.id.dont);
        checkbox.setTypeface(font);
        // The checkbox starts from the stored "dont" value, so it reflects the previous choice.
        checkbox.setChecked(settings.getBoolean("dont", false));
        checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Is the view now checked?
                boolean checked = ((CheckBox) v).isChecked();

                // Check which checkbox was clicked
                if (checked == true) {
                    // Both branches store the new checked state under "dont"; commit writes it
                    // synchronously before the click returns.
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putBoolean("dont", true);
                    edit.commit();
                } else {
                    SharedPreferences.Editor edit = settings.edit();
                    edit.putBoolean("dont", false);
                    edit.commit();
                }
            }
        });

        Button no = (Button) dialog.findViewById(R.id.no_thanks);
        no.setTypeface(font, Typeface.BOLD);
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnbuy = (Button) dialog.findViewById(R.id.buy);
        btnbuy.setTypeface(font, Typeface.BOLD);
        btnbuy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The purchase is requested and the dialog closes straight away; any result of the
                // purchase comes back through onActivityResult to viewHelper.
                viewHelper.purchase();
                dialog.dismiss();
            }
        });
        Button btnUseCoins = (Button) dialog.findViewById(R.id.usecoin);
        btnUseCoins.setTypeface(font, Typeface.BOLD);
        btnUseCoins.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swaps the buy view for the coin view and changes which premium caption is shown,
                // all within the same dialog.
                ll_buy.setVisibility(View.GONE);
                ll_remove.setVisibility(View.VISIBLE);
                enjoyPremium.setVisibility(View.GONE);
                enjoyPremium2.setVisibility(View.GONE);
                enjoyPremium1.setVisibility(View.VISIBLE);
            }
        });
        Button removeUseCoins = (Button) dialog.findViewById(R.id.remove);
        removeUseCoins.setTypeface(font, Typeface.BOLD);
        removeUseCoins.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When ads are disabled, this button only closes the dialog.
                if (!defaultPreferences.getBoolean("isAdsDisabled", false)) {
                    // A loaded video is shown; earning its reward calls onRewarded, which calls
                    // saveImage.
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    } else {
                        // With no loaded video, a small dialog appears instead. Its OK button
                        // requests a new load and closes it, and the user must tap remove again
                        // once the load finishes.
                        final Dialog dialogtv = new Dialog(ShareActivity.this,
                                android.R.style.Theme_DeviceDefault_Dialog);
                        dialogtv.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogtv.setCancelable(true);
                        dialogtv.setContentView(R.layout.interner_connection_dialog);

                        TextView head = (TextView) dialogtv
                                .findViewById(R.id.heater);
                        head.setTypeface(font);
                        TextView text = (TextView) dialogtv
                                .findViewById(R.id.txt_free);
                        text.setTypeface(font);

                        Button ok = (Button) dialogtv.findViewById(R.id.btn_ok);
                        ok.setTypeface(font);
                        ok.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                loadRewardedAd();
                                dialogtv.dismiss();
                            }
                        });
                        dialogtv.show();
                    }
                }
                // The outer dialog is dismissed in every branch, so the video or the no-ad dialog
                // is shown on its own.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes resultBitmap to imagePath on a background thread while a non-cancelable progress
     * dialog blocks the screen. It is reached from the broadcast receiver and from a rewarded-ad
     * reward.
     * On success it refreshes the preview and hides the watermark overlay.
     */
    public void saveImage() {
        final ProgressDialog ringProgressDialog = ProgressDialog.show(
                ShareActivity.this, "", getString(R.string.save_image_), true);
        ringProgressDialog.setCancelable(false);
        // Reset before the worker starts, so a success from an earlier save cannot make the
        // dismiss listener report this one as saved.
        imageSaved = false;
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    File outFile = new File(imagePath);

                    try {
                        // The file is written from resultBitmap, the edited bitmap taken from
                        // PhotoEditor in onCreate. It is not the bitmap decoded from imagePath.
                        // The decoded file is then overwritten with this content at the same path.
                        Bitmap mBitmap = resultBitmap;

                        if (!outFile.exists()) {
                            outFile.createNewFile();
                        }
                        FileOutputStream outStream = new FileOutputStream(
                                outFile);

                        try {
                            // compress returns false if the bitmap could not be encoded. For PNG,
                            // which is lossless, the quality value 100 does not change the output.
                            imageSaved = mBitmap.compress(
                                    Bitmap.CompressFormat.PNG, 100, outStream);
                            outStream.flush();
                        } finally {
                            outStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    // Keeps the progress dialog on screen for at least one second after the write.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                // Dismissing the dialog runs the listener registered below, which reports the
                // result on the UI.
                ringProgressDialog.dismiss();
            }
        }).start();
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {

                // Success path: toast with the path, a media store row, a fresh decode into the
                // preview, and the overlay hidden.
                if (imageSaved) {

                    try {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.saved).toString()
                                        + " " + imagePath, Toast.LENGTH_SHORT)
                                .show();
                        addToMediaStore(new File(imagePath));
                        // The file is decoded again and the preview is replaced, so the view shows
                        // exactly what was written to disk. Hiding watermarkLayout afterwards
                        // removes the overlay only once a save has succeeded.
                        bitmap = BitmapFactory.decodeFile(imagePath);
                        photoView.setImage(ImageSource.bitmap(bitmap));
                        watermarkLayout.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.error1).toString() + " "
                                    + getString(R.string.save_image_).toString(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shows the panel whose view id equals id and hides the other two. An id that matches none of
     * them hides all three.
     */
    public void showSelectedPanel(int id) {

        for (int i = 0; i < usePanels.length; i++) {
            if (usePanels[i].getId() == id) {
                usePanels[i].setVisibility(View.VISIBLE);
            } else {
                usePanels[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * Colours the matching caption green1 and the others white, so only the chosen rating stands
     * out.
     */
    public void highlightRatingLabel(int id) {
        for (int i = 0; i < ratingLabels.length; i++) {
            if (ratingLabels[i].getId() == id) {
                ratingLabels[i].setTextColor(ContextCompat.getColor(this, R.color.green1));
            } else {
                ratingLabels[i].setTextColor(ContextCompat.getColor(this, R.color.color_white));
            }
        }

    }

    /**
     * Every result is passed to viewHelper first. Then code 2299, used by both the feedback email
     * and the store page, hides the feedback area and shows the more-apps area, whatever
     * resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        super.onActivityResult(requestCode, resultCode, data);
        viewHelper.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 2299) {
            feedbackLayout.setVisibility(View.GONE);
            // Show More apps Recommendations Layout
            findViewById(R.id.moreApprel).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The visible tab and its "_Hide" twin lead to the same state. The chosen rating gets
            // its "_2" drawable and the other two get their plain ones.
            case R.id.lay_bad:
            case R.id.lay_bad_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad_2);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);

                highlightRatingLabel(R.id.txt_b);
                showSelectedPanel(R.id.lay_UseBad);
                break;
            case R.id.lay_good:
            case R.id.lay_good_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good_2);
                ratingImages[2].setBackgroundResource(R.drawable.excellent);

                highlightRatingLabel(R.id.txt_g);
                showSelectedPanel(R.id.lay_UseGood);
                break;
            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:
                instructionsLayout.setVisibility(View.GONE);
                ratingImages[0].setBackgroundResource(R.drawable.bad);
                ratingImages[1].setBackgroundResource(R.drawable.good);
                ratingImages[2].setBackgroundResource(R.drawable.excellent_2);

                highlightRatingLabel(R.id.txt_e);
                showSelectedPanel(R.id.lay_UseExcellent);
                break;


            // Bad and good ratings go to the feedback email. Each branch commits "feedBack" first,
            // so the feedback area stays hidden on later visits even if the user backs out of the
            // email app.
            case R.id.lay_TabBad:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;

            case R.id.lay_TabGood:

                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                sendFeedbackEmail();
                break;

            case R.id.lay_TabExcelent:
                prefsEditor.putBoolean("feedBack", true);
                prefsEditor.commit();
                // The store details page for this app, built from its package name.
                String url = "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Started with the same code 2299 as the email, so returning from the store
                // triggers the same panel swap in onActivityResult.
                startActivityForResult(i, 2299);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        adView = (AdView) findViewById(R.id.adView);

        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The rewarded video, banner and interstitial are set up only when ads are not disabled at
        // startup.
        if (!defaultPreferences.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedAd();

            adView.loadAd(new AdRequest.Builder().build());

            // Google AMS Interstitial Ads
            interstitialAd = new InterstitialAd(ShareActivity.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
            loadInterstitialAd();

            // The banner is hidden if there is no connected network at startup; it is not shown
            // again later in this code.
            if (!isNetworkAvailable()) {
                adView.setVisibility(View.GONE);
            }

        }
        // more Apps ads
        moreAppAd = (MoreAppAd) findViewById(R.id.moreAppAds);
        // initWithDeveloper is used when InhouseAd reports cached apps; otherwise initWithPackage
        // gets this package name as well as the developer name.
        if (InhouseAd.hasCachedApps()) {
            moreAppAd.initWithDeveloper(getResources().getString(R.string.dev_name));
        } else {
            moreAppAd.initWithPackage(getPackageName(), getResources().getString(R.string.dev_name));
        }
        // titleView is a static member of MoreAppAd, styled here through the class rather than
        // through moreAppAd.
        MoreAppAd.titleView.setBackgroundResource(R.drawable.header_shadow_background);
        MoreAppAd.titleView.getLayoutParams().height = dpToPixels(30);

        // Registered before the views are looked up. onDestroy unregisters it in its own try
        // block.
        registerReceiver(adsDisabledReceiver, new IntentFilter(
                "Remove_Watermark"));

        RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel);
        watermarkLayout = (RelativeLayout) findViewById(R.id.rl_wm);
        photoView = (SubsamplingScaleImageView) findViewById(R.id.image);
        path = (TextView) findViewById(R.id.path_text);
        path.setVisibility(View.GONE);

        home = (Button) findViewById(R.id.home);
        share = (Button) findViewById(R.id.share);
        remWatermark = (Button) findViewById(R.id.remove_watermark);
        headertext = (TextView) findViewById(R.id.headertext);

        // The asset font is loaded before any dialog can open, because showWatermarkDialog later
        // in onCreate applies it.
        font = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
        headertext.setTypeface(font);
        path.setTypeface(font, Typeface.BOLD);
        share.setTypeface(font, Typeface.BOLD);
        remWatermark.setTypeface(font, Typeface.BOLD);
        // More apps share activity
        MoreAppAd.titleView.setTypeface(font, Typeface.BOLD);
        MoreAppAd.setItemsTypeface(font, Typeface.BOLD);

        // Panels and Rating view scoring

        ((RelativeLayout) findViewById(R.id.lay_good)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.lay_good_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_bad_Hide)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_excellent_Hide)).setOnClickListener(this);

        // prefsEditor and prefs refer to the same private store: the editor writes "feedBack" and
        // prefs reads it.
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE)
                .edit();
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);

        // Filled in bad, good, excellent order, which matches the fixed indices 0, 1 and 2 that
        // onClick uses.
        ratingImages[0] = findViewById(R.id.img_b);
        ratingImages[1] = findViewById(R.id.img_g);
        ratingImages[2] = findViewById(R.id.img_e);

        ratingLabels[0] = (TextView) findViewById(R.id.txt_b);
        ratingLabels[1] = (TextView) findViewById(R.id.txt_g);
        ratingLabels[2] = (TextView) findViewById(R.id.txt_e);

        usePanels[0] = (RelativeLayout) findViewById(R.id.lay_UseBad);
        usePanels[1] = (RelativeLayout) findViewById(R.id.lay_UseGood);
        usePanels[2] = (RelativeLayout) findViewById(R.id.lay_UseExcellent);

        ((RelativeLayout) findViewById(R.id.lay_TabBad)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_TabGood)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.lay_TabExcelent)).setOnClickListener(this);

        feedbackLayout = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        instructionsLayout = (LinearLayout) findViewById(R.id.lay_instructions);

        // After feedback has been given, the more-apps area replaces the feedback area; before
        // that, the feedback area is shown and the more-apps area is hidden.
        if (prefs.getBoolean("feedBack", false)) {
            feedbackLayout.setVisibility(View.GONE);
            // Show More Ads LAyout
            findViewById(R.id.moreApprel).setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.VISIBLE);
            // Hide More Ads LAyout
            findViewById(R.id.moreApprel).setVisibility(View.GONE);
        }
        // Initialising text views typefaces
        ((TextView) findViewById(R.id.txt_helpTitle)).setTypeface(font);
        ((TextView) findViewById(R.id.txt_g)).setTypeface(font);
        ((TextView) findViewById(R.id.txt_b)).setTypeface(font);
        ((TextView) findViewById(R.id.txt_e)).setTypeface(font);
        ((TextView) findViewById(R.id.txt_g_h)).setTypeface(font);
        ((TextView) findViewById(R.id.txt_b_h)).setTypeface(font);
        ((TextView) findViewById(R.id.txt_e_h)).setTypeface(font);

        ((TextView) findViewById(R.id.txt1)).setTypeface(font, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt2)).setTypeface(font);
        ((TextView) findViewById(R.id.txt3)).setTypeface(font, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt4)).setTypeface(font, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt5)).setTypeface(font);
        ((TextView) findViewById(R.id.txt6)).setTypeface(font, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt7)).setTypeface(font, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt8)).setTypeface(font);
        ((TextView) findViewById(R.id.txt9)).setTypeface(font, Typeface.BOLD);
        ((TextView) findViewById(R.id.txt11)).setTypeface(font, Typeface.BOLD);

        // Initialising bitmap
        try {
            Intent startingIntent = getIntent();
            imagePath = startingIntent.getStringExtra("path");
            startingIntent.getStringExtra("name");

            bitmap = BitmapFactory
                    .decodeFile(imagePath);
            // decodeFile returns null for a missing or undecodable file. Throwing here sends that
            // case to the same catch as other failures, which shows a toast and calls finish.
            if (bitmap == null) {
                throw new NullPointerException("Bitmap is Null");
            }
            photoView.setImage(ImageSource.bitmap(bitmap));
            // resultBitmap is read from a static field of PhotoEditor. If that is null, later saves
            // reach compress() on null, and the catch inside saveImage absorbs the failure.
            resultBitmap = PhotoEditor.resultBitmap;
        } catch (Exception | Error e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.check_import).toString(),
                    Toast.LENGTH_SHORT).show();
            // finish does not return from onCreate, so the setup below still runs before the
            // activity closes.
            finish();
        }

        settings = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        // The billing helper is created after the preview setup and receives this activity.
        viewHelper = new BillingHelper(this);

        viewHelper.setup();
        // If ads are already disabled, the overlay is hidden at once, without a save.
        if (defaultPreferences.getBoolean("isAdsDisabled", false)) {
            watermarkLayout.setVisibility(View.GONE);
        }
        if (!defaultPreferences.getBoolean("isAdsDisabled", false)) {
            // "ft" defaults to true. The first visit only clears it; on later visits the watermark
            // dialog opens unless "dont" is set.
            if (settings.getBoolean("ft", true)) {
                SharedPreferences.Editor edit = settings.edit();
                edit.putBoolean("ft", false);
                edit.commit();
            } else {
                if (!settings.getBoolean("dont", false)) {
                    showWatermarkDialog();
                }
            }
        }
        // Returns to MainActivity. CLEAR_TOP with SINGLE_TOP reuses an existing instance and
        // removes the activities above it. After that, an interstitial or an InhouseAd may show,
        // and this activity finishes.
        home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                if (!defaultPreferences.getBoolean("isAdsDisabled", false)) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        {
                            // When no interstitial is loaded, a ready InhouseAd is shown;
                            // otherwise a new InhouseAd is constructed with the same arguments.
                            if (InhouseAd.isReady()) {
                                InhouseAd.show(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                            } else {
                                new InhouseAd(getApplicationContext(), getPackageName(), getResources().getString(R.string.dev_name));
                            }
                        }
                    }
                }
                finish();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Builds the share intent on a worker thread behind a non-cancelable progress dialog.
        // Dismissing that dialog then triggers the ad logic.
        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                final ProgressDialog ringProgressDialog = ProgressDialog.show(
                        ShareActivity.this, "",
                        getString(R.string.plzwait), true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {

                            // Parsing a plain file path gives a URI whose getPath returns the same
                            // path; that path builds the File for FileProvider.
                            Uri imageUri = Uri.parse(imagePath);

                            Intent share = new Intent(Intent.ACTION_SEND);

                            File fileWithinMyDir = new File(imageUri.getPath());
                            share.setType("image/*");
                            share.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    getResources().getString(
                                            R.string.app_name));
                            String sharetxt = getResources().getString(
                                    R.string.sharetext)
                                    + " "
                                    + getResources().getString(
                                    R.string.app_name)
                                    + ". "
                                    + getResources().getString(
                                    R.string.sharetext1);
                            share.putExtra(
                                    Intent.EXTRA_TEXT,
                                    sharetxt
                                            + "https://play.google.com/store/apps/details?id="
                                            + getPackageName());

                            // The authority is the package name plus ".provider". If it does not
                            // match a declared provider or covered path, getUriForFile throws
                            // IllegalArgumentException, which the catch below prints.
                            imageUri = FileProvider.getUriForFile
                                    (getApplicationContext(), getApplicationContext().getPackageName() + ".provider", fileWithinMyDir);

                            // Each app that can take the share is granted read and write access to
                            // the content URI, since the receiver cannot open the private file by
                            // path.
                            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfoList) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            share.putExtra(Intent.EXTRA_STREAM, imageUri);

                            // The chooser lets the user pick a target, with the "shareusing" text
                            // as its title.
                            startActivity(Intent
                                    .createChooser(share, ShareActivity.this
                                            .getString(
                                                    R.string.shareusing)
                                            .toString()));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Dismissed whether or not building the intent threw, so the screen is
                        // never left blocked.
                        ringProgressDialog.dismiss();
                    }
                }).start();

                ringProgressDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            // After the progress dialog closes, an interstitial is shown if one is
                            // loaded, with the same InhouseAd fallback as the home button.
                            public void onDismiss(DialogInterface dialog) {

                                if (!defaultPreferences
                                        .getBoolean(
                                                "isAdsDisabled",
                                                false)) {
                                    if (interstitialAd
                                            .isLoaded()) {
                                        interstitialAd.show();
                                    } else {
                                        {
                                            if (InhouseAd
                                                    .isReady()) {
                                                InhouseAd.show(
                                                        getApplicationContext(),
                                                        getPackageName(),
                                                        getResources()
                                                                .getString(
                                                                        R.string.dev_name));
                                            } else {
                                                new InhouseAd(
                                                        getApplicationContext(),
                                                        getPackageName(),
                                                        getResources()
                                                                .getString(
                                                                        R.string.dev_name));
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        });
        // Opens the watermark dialog on request, ignoring the "dont" setting.
        remWatermark.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showWatermarkDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Mirrors the creation check, so the rewarded ad is destroyed only when the flag is still
        // false.
        if (!defaultPreferences.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.destroy(this);
        }

        super.onDestroy();
        // BillingHelper.dispose() catches the helper's in-progress exception itself. The
        // IllegalArgumentException is caught so that the receiver is still unregistered below.
        try {
            viewHelper.dispose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(adsDisabledReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The rewarded ad is paused before super.onPause, under the same flag check used at
        // creation.
        if (!defaultPreferences.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.pause(this);
        }

        super.onPause();

    }

    @Override
    protected void onResume() {
        // The rewarded ad is resumed when ads are not disabled. Afterwards a pending dialog
        // request is honoured, and the banner is hidden if ads became disabled while the activity
        // was away.
        if (!defaultPreferences.getBoolean("isAdsDisabled", false)) {
            mRewardedVideoAd.resume(this);
        }

        super.onResume();
        if (showDialogOnResume) {
            showWatermarkDialog();
            showDialogOnResume = false;
        }
        if (defaultPreferences.getBoolean("isAdsDisabled", false)) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * A fresh video is requested once one closes, so the next remove tap can show one without the
     * no-ad dialog.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedAd();
    }

    /**
     * The reward leads straight to saveImage; when the save succeeds, it hides the watermark
     * overlay.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        // Reward the user.
        saveImage();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Nothing is done here; when no video is loaded, the remove button shows the no-ad dialog
     * instead.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
