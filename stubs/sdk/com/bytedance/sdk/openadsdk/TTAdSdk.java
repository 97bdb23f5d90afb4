package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle (Toutiao) ad SDK's entry point: ad networks can't be had, so its ads
 * are plain placeholders (see TTAdNative). Until init the manager is null, as with the real SDK.
 */
public final class TTAdSdk {
    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config.appId);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
