package com.ximalaya.ting.android.adsdk.adapter.base;

import com.ximalaya.ting.android.adsdk.external.IBaseAd;
import com.ximalaya.ting.android.adsdk.model.AdModel;

/** Stand-in for the Ximalaya ad SDK's loaded ad: its data, the model it answers and whether it came from the cache. */
public abstract class AdapterBase<T> implements IBaseAd {
    public AdModel adModel;
    public boolean isCached;
    protected final T data;

    public AdapterBase(T data) {
        this.data = data;
    }

    /** 0 for an own ad, 1 for a third-party SDK's. */
    public abstract int getMediationType();

    public boolean isAvailable() {
        return true;
    }

    public boolean isExpired() {
        return false;
    }
}
