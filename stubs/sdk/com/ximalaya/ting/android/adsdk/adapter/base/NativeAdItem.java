package com.ximalaya.ting.android.adsdk.adapter.base;

import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.adsdk.external.XmLoadAdParams;

/** Stand-in for a third-party SDK's native ad: a plain placeholder for the request it answers. */
public class NativeAdItem extends AdapterBase<XmLoadAdParams> implements INativeAd {
    public NativeAdItem(XmLoadAdParams params) {
        super(params);
    }

    @Override
    public int getMediationType() {
        return 1;
    }
}
