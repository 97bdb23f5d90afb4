package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad and content SDK's entry point: its network can't be had, so its
 * ads and content are plain placeholders (see KsLoadManager). Until init the load manager is null.
 */
public final class KsAdSDK {
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        loadManager = new KsLoadManager();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
