package com.ximalaya.ting.android.adsdk.aggregationsdk.waterfall;

import com.ximalaya.ting.android.adsdk.external.IBaseAd;

/** Answers a waterfall load with the chosen ad, or null when there is none. */
public interface AdLoadCallback {
    void onAdLoaded(IBaseAd ad);
}
