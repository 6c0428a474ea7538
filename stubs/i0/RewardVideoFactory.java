// Stand-in for the premium module's reward video factory; its builder accepts the dialog's look and does not use it.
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

        Builder(Activity activity, RewardVideo.RewardVideoListener listener)
        {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder setTitleFont(String font) { return this; }

        public Builder setBodyFont(String font) { return this; }

        public Builder setTextColor(int color) { return this; }

        public Builder setTextSize(int size) { return this; }

        public Builder setButtonColor(int color) { return this; }

        public Builder setButtonTextColor(int color) { return this; }

        public Builder setButtonTextSize(int size) { return this; }

        public Builder setHintColor(int color) { return this; }

        public Builder setBackgroundColor(int color) { return this; }

        public Builder setHeaderTextSize(int size) { return this; }

        public Builder setHeaderBackground(String drawableName) { return this; }

        public Builder setPadding(int left, int top, int right, int bottom) { return this; }

        public Builder setCornerRadius(int radius) { return this; }

        public Builder setTopMargin(int margin) { return this; }

        public Builder setButtonMargin(int margin) { return this; }

        public Builder setFooterBackground(String drawableName) { return this; }

        public RewardVideo build()
        {
            return new RewardVideo(this);
        }
    }
}
