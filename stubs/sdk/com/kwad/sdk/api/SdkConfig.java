package com.kwad.sdk.api;

/** Stand-in for Kuaishou's init settings: the app's id and name, which the stand-in's loads don't check. */
public final class SdkConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig();
        }
    }
}
