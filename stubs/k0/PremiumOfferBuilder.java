// Stand-in for the premium module's offer builder: keeps the title; the look and the other settings are accepted and not used.
package k0;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PremiumOfferBuilder
{
    final Activity activity;
    final PremiumOfferView.PremiumOfferListener listener;
    String title;

    private PremiumOfferBuilder(Activity activity, PremiumOfferView.PremiumOfferListener listener)
    {
        this.activity = activity;
        this.listener = listener;
    }

    public static PremiumOfferBuilder create(Activity activity, PremiumOfferView.PremiumOfferListener listener, String[] premiumKeys)
    {
        return new PremiumOfferBuilder(activity, listener);
    }

    public PremiumOfferView build()
    {
        return new PremiumOfferView(this);
    }

    public PremiumOfferBuilder setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public PremiumOfferBuilder setTitleTextColor(int color) { return this; }

    public PremiumOfferBuilder setTitleTextSize(int size) { return this; }

    public PremiumOfferBuilder setTitleFont(String font) { return this; }

    public PremiumOfferBuilder setBodyFont(String font) { return this; }

    public PremiumOfferBuilder setSubtitleColor(int color) { return this; }

    public PremiumOfferBuilder setHeaderBackgroundColor(int color) { return this; }

    public PremiumOfferBuilder setCloseIconSelector(String drawableName) { return this; }

    public PremiumOfferBuilder setCloseIconSize(int width, int height) { return this; }

    public PremiumOfferBuilder setCloseIconMargin(int left, int top, int right, int bottom) { return this; }

    public PremiumOfferBuilder setMonthlySku(String sku) { return this; }

    public PremiumOfferBuilder setYearlySku(String sku) { return this; }

    public PremiumOfferBuilder setDevMail(String mail) { return this; }

    public PremiumOfferBuilder setAccentColor(int color) { return this; }

    public PremiumOfferBuilder setButtonColor(int color) { return this; }

    public PremiumOfferBuilder setImageScaleType(ImageView.ScaleType scaleType) { return this; }

    public PremiumOfferBuilder setHeaderTextColor(int color) { return this; }

    public PremiumOfferBuilder setHeaderTextSize(int size) { return this; }

    public PremiumOfferBuilder setCloseIconPadding(int padding) { return this; }

    public PremiumOfferBuilder setTabColor(int color) { return this; }

    public PremiumOfferBuilder setIndicatorIcon(String drawableName) { return this; }

    public PremiumOfferBuilder setIndicatorColor(int color) { return this; }

    public PremiumOfferBuilder setIndicatorSize(int size) { return this; }

    public PremiumOfferBuilder setDotCount(int count) { return this; }

    public PremiumOfferBuilder setDotMargin(int margin) { return this; }

    public PremiumOfferBuilder setDotSpacing(int spacing) { return this; }

    public PremiumOfferBuilder setDotPadding(int padding) { return this; }

    public PremiumOfferBuilder setDotRadius(int radius) { return this; }

    public PremiumOfferBuilder setBannerIcon(String drawableName) { return this; }

    public PremiumOfferBuilder setBannerColor(int color) { return this; }

    public PremiumOfferBuilder setPriceColor(int color) { return this; }

    public PremiumOfferBuilder setPriceBackgroundColor(int color) { return this; }

    public PremiumOfferBuilder setButtonTextColor(int color) { return this; }

    public PremiumOfferBuilder setShowFeatures(boolean show) { return this; }

    public PremiumOfferBuilder setFeatureTextColor(int color) { return this; }

    public PremiumOfferBuilder setFeatureIconColor(int color) { return this; }

    public PremiumOfferBuilder setFeatureDividerColor(int color) { return this; }

    public PremiumOfferBuilder setSecondaryColor(int color) { return this; }

    public PremiumOfferBuilder setSecondaryBackground(Drawable background) { return this; }

    public PremiumOfferBuilder setFooterTextColor(int color) { return this; }

    public PremiumOfferBuilder setFooterBackground(String drawableName) { return this; }

    public PremiumOfferBuilder setFooterHeight(int height) { return this; }

    public PremiumOfferBuilder setFooterPadding(int left, int top, int right, int bottom) { return this; }

    public PremiumOfferBuilder setFooterIconColor(int color) { return this; }

    public PremiumOfferBuilder setFooterTextSize(int size) { return this; }

    public PremiumOfferBuilder setFooterShadowBackground(String drawableName) { return this; }

    public PremiumOfferBuilder setFooterLinkColor(int color) { return this; }

    public PremiumOfferBuilder setFooterLinkSize(int size) { return this; }

    public PremiumOfferBuilder setFooterLinkTextColor(int color) { return this; }

    public PremiumOfferBuilder setFooterLinkPadding(int padding) { return this; }
}
