// Stand-in for the premium module's reward video factory and its builder of the dialog's look.
package i0;

import android.app.Activity;

public class RewardVideoFactory
{
    public static Builder createBuilder(Activity activity, RewardVideo.RewardVideoListener listener)
    {
        return new Builder(activity, listener);
    }

    public static class Builder
    {
        final Activity activity;
        final RewardVideo.RewardVideoListener listener;
        String titleFont;
        String bodyFont;
        int textColor;
        int textSize;
        int buttonColor;
        int buttonTextColor;
        int buttonTextSize;
        int hintColor;
        int backgroundColor;
        int headerTextSize;
        String headerBackground;
        int[] padding = new int[4];
        int cornerRadius;

        Builder(Activity activity, RewardVideo.RewardVideoListener listener)
        {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder setTitleFont(String font)
        {
            titleFont = font;
            return this;
        }

        public Builder setBodyFont(String font)
        {
            bodyFont = font;
            return this;
        }

        public Builder setTextColor(int color)
        {
            textColor = color;
            return this;
        }

        public Builder setTextSize(int size)
        {
            textSize = size;
            return this;
        }

        public Builder setButtonColor(int color)
        {
            buttonColor = color;
            return this;
        }

        public Builder setButtonTextColor(int color)
        {
            buttonTextColor = color;
            return this;
        }

        public Builder setButtonTextSize(int size)
        {
            buttonTextSize = size;
            return this;
        }

        public Builder setHintColor(int color)
        {
            hintColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color)
        {
            backgroundColor = color;
            return this;
        }

        public Builder setHeaderTextSize(int size)
        {
            headerTextSize = size;
            return this;
        }

        public Builder setHeaderBackground(String drawableName)
        {
            headerBackground = drawableName;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom)
        {
            padding = new int[]{left, top, right, bottom};
            return this;
        }

        public Builder setCornerRadius(int radius)
        {
            cornerRadius = radius;
            return this;
        }

        public Builder setTopMargin(int margin) { return this; }

        public Builder setButtonMargin(int margin) { return this; }

        public Builder setFooterBackground(String drawableName) { return this; }

        public RewardVideo build()
        {
            return new RewardVideo(this);
        }
    }
}
