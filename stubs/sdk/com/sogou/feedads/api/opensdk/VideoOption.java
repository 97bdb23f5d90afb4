package com.sogou.feedads.api.opensdk;

/** Stand-in for Sogou's video settings: accepted; the placeholder ads play no video. */
public class VideoOption {
    public enum AutoPlayPolicy {
        ALWAYS
    }

    public static class Builder {
        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
