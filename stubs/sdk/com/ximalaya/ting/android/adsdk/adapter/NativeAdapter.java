package com.ximalaya.ting.android.adsdk.adapter;

import com.ximalaya.ting.android.adsdk.adapter.base.AdapterBase;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.adsdk.model.AdModel;

/** Stand-in for the Ximalaya ad SDK's own native ad, made from its model. */
public class NativeAdapter extends AdapterBase<AdModel> implements INativeAd {
    public NativeAdapter(AdModel adModel) {
        super(adModel);
        this.adModel = adModel;
    }

    @Override
    public int getMediationType() {
        return 0;
    }
}
