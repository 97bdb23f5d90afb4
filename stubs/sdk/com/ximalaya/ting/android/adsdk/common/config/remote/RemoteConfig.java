package com.ximalaya.ting.android.adsdk.common.config.remote;

/** Stand-in for the Ximalaya ad SDK's remote config (no config server): every key has its default. */
public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
