package com.ximalaya.ting.android.adsdk.external;

/** Stand-in for the Ximalaya ad SDK's native ad. */
public interface INativeAd extends IBaseAd {
}
