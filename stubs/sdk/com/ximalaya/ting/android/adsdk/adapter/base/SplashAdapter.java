package com.ximalaya.ting.android.adsdk.adapter.base;

import com.ximalaya.ting.android.adsdk.external.ISplashAd;
import com.ximalaya.ting.android.adsdk.external.XmSplashAdParams;

/** Stand-in for a third-party SDK's splash ad: a plain placeholder for the request it answers. */
public class SplashAdapter extends AdapterBase<XmSplashAdParams> implements ISplashAd {
    public SplashAdapter(XmSplashAdParams params) {
        super(params);
    }

    @Override
    public int getMediationType() {
        return 1;
    }
}
