package com.ximalaya.ting.android.adsdk.external;

/** Stand-in for the Ximalaya ad SDK's splash load listener. */
public interface ISplashAdLoadListener {
    void onSplashAdLoad(ISplashAd splashAd);

    void onLoadError(int code, String message);
}
