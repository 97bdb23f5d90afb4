package com.ximalaya.ting.android.adsdk.external;

/** Stand-in for the Ximalaya ad SDK's splash ad. */
public interface ISplashAd extends IBaseAd {
}
