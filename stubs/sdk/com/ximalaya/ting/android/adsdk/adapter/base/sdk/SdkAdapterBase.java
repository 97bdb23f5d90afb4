package com.ximalaya.ting.android.adsdk.adapter.base.sdk;

import android.app.Activity;

import com.ximalaya.ting.android.adsdk.adapter.base.NativeAdItem;
import com.ximalaya.ting.android.adsdk.adapter.base.SplashAdapter;
import com.ximalaya.ting.android.adsdk.external.INativeAdLoadListener;
import com.ximalaya.ting.android.adsdk.external.ISplashAdLoadListener;
import com.ximalaya.ting.android.adsdk.external.XmLoadAdParams;
import com.ximalaya.ting.android.adsdk.external.XmSplashAdParams;

import java.util.Collections;

/** Stand-in for a third-party ad network's adapter (plain ads, no network): each load delivers a placeholder ad. */
public class SdkAdapterBase {
    public void loadSplashAd(Activity activity, XmSplashAdParams params, ISplashAdLoadListener listener) {
        listener.onSplashAdLoad(new SplashAdapter(params));
    }

    public void loadNativeAd(String appId, XmLoadAdParams params, INativeAdLoadListener<NativeAdItem> listener) {
        listener.onNativeAdLoad(Collections.singletonList(new NativeAdItem(params)));
    }
}
