// Stand-in for the ad SDK's VideoOptions: options for video ads, which are never served.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
