package com.teldalin.murphy.http.model.config;

/**
 * The SDK config the server serves: one feed config for the in-app feed, one for the lock screen.
 */
public class MurphySdkConfig {
    public NewsPlatFormInfo sdkConfigApiDTO;

    public static class NewsPlatFormInfo {
        public NewsFeedConfig sdkFeedConfig;
        public NewsFeedConfig sdkLockScreenConfig;
    }
}
