/*
 * Loads one native ad and places it into a given FrameLayout, with the option of reserving a fixed
 * height for it. loadAd builds an AdLoader with a listener for app install ads and another for
 * content ads. The listener for the ad that arrives inflates its layout, fills it through
 * populateAppInstallAd or populateContentAd, and replaces the container's children with it. A
 * failed load logs the error code and, with a fixed height, shrinks the container to
 * fallbackHeight pixels.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;
import java.util.Locale;

public class NativeAdLoader {
    /**
     * In dp, reserved for the container when loadAd gets fixedHeight; dpToPx turns it into 500
     * pixels at density 2.0.
     */
    private int adHeight = 250;
    /**
     * In pixels, not dp, so after a failed load with fixedHeight the container is one pixel tall
     * instead of leaving an empty 250 dp gap.
     */
    private int fallbackHeight = 1;
    /**
     * Links each asset view of the app install layout to the ad, fills in the text, icon, price,
     * store and rating, and picks video or still image.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd,
                                      NativeAppInstallAdView adView) {
        VideoController videoController = nativeAppInstallAd.getVideoController();
        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        videoController.setVideoLifecycleCallbacks(
                new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        Log.e("NativeAds","Video status: Video playback has ended.");
                        // This callback only logs the end of video playback.
                        super.onVideoEnd();
                    }
                });

        // The views must be registered before the getters below return them; the casts assume
        // these ids are TextView, Button, ImageView and RatingBar widgets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);


        // Apps can check the VideoController's hasVideoContent property to determine if the
        // NativeAppInstallAd has a video asset.
        if (videoController.hasVideoContent()) {
            // With video, the media view is the ad's media asset and the still image view is
            // hidden, so only one of the two shows.
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            Log.e("NativeAds",String.format(Locale.getDefault(),
                    "Video status: Ad contains a %.2f:1 video asset.",
                    videoController.getAspectRatio()));
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            // Without video, the first image, if any, fills the main image view; an empty list
            // leaves it blank, and an exception while reading images is printed, not thrown.
            try {
                List<NativeAd.Image> list = nativeAppInstallAd.getImages();
                if (list.size() > 0) {
                    mainImageView.setImageDrawable(list.get(0).getDrawable());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            Log.e("NativeAds","Video status: Ad does not contain a video asset.");
        }

        // A null price, store or rating makes its view INVISIBLE, not GONE, so it keeps its space
        // and the other views do not shift.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Runs after every asset view is set and filled, so the ad is bound to the finished
        // layout.
        adView.setNativeAd(nativeAppInstallAd);

    }

    /**
     * Same steps for a content ad, which has logo and advertiser fields instead of icon, price,
     * store and rating, and always uses the still image view.
     */
    private void populateContentAd(NativeContentAd nativeContentAd,
                                   NativeContentAdView adView) {
        Log.e("NativeAds","Video status: Ad does not contain a video asset.");

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // Only the first image is shown; with none, the image view keeps what the layout gives it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // The logo is optional; when it is null its view stays in the layout but is hidden.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Reads the system display density, not the given context's, and truncates: 250 dp is 375 px
     * at density 1.5 and 656 px at 2.625.
     */
    public int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public void loadAd(final Activity activity, final FrameLayout container, final boolean fixedHeight) {
        // With no container there is nowhere to show an ad, so no request is sent.
        if(container==null)
            return;
        // The height is set before the request, so the space is held while the ad loads.
        if (fixedHeight)
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(activity, adHeight)));
        // The ad unit id comes from the native_ad_unit_id string resource.
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getResources().getString(R.string.native_ad_unit_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // Inflated with no parent so it can be added to the container; clearing the
                // container first makes a later ad replace the earlier one instead of stacking
                // beneath it.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);
                populateAppInstallAd(nativeAppInstallAd, adView);
                container.removeAllViews();
                container.addView(adView);

                Log.e("NativeAds", "onAppInstallAdLoaded");
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Same inflate, fill and replace steps as for an app install ad, using the content
                // ad layout.
                NativeContentAdView adView = (NativeContentAdView) activity.getLayoutInflater()
                        .inflate(R.layout.ad_content, null);
                populateContentAd(nativeContentAd, adView);

                container.removeAllViews();
                container.addView(adView);
                Log.e("NativeAds", "onContentAdLoaded");
            }
        });

        // Any video asset starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The same chain attaches the failure listener, builds the loader and sends one default
        // request; results arrive only through the callbacks set above.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure by logging, altering the UI, and so on.
                Log.e("NativeAd", "Failed to load native ad: "
                        + errorCode);
                // Without fixedHeight no height was reserved, so the container's layout is left as
                // it was.
                if (fixedHeight) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, fallbackHeight);
                    container.setLayoutParams(layoutParams);
                }
            }

        }).build().loadAd(new AdRequest.Builder().build());
    }
}
