package com.ximalaya.ting.android.adsdk;

import com.ximalaya.ting.android.adsdk.adapter.base.AdapterBase;
import com.ximalaya.ting.android.adsdk.external.ISplashAd;
import com.ximalaya.ting.android.adsdk.model.AdModel;

/** Stand-in for the Ximalaya ad SDK's own splash ad, made from its model. */
public class SdkAdapter extends AdapterBase<AdModel> implements ISplashAd {
    public SdkAdapter(AdModel adModel) {
        super(adModel);
        this.adModel = adModel;
    }

    @Override
    public int getMediationType() {
        return 0;
    }
}
