package com.ximalaya.ting.android.adsdk.aggregationsdk;

import com.ximalaya.ting.android.adsdk.adapter.base.AdapterBase;
import com.ximalaya.ting.android.adsdk.model.AdModel;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Ximalaya ad SDK's ad cache: loaded ads kept by their model's ad id until used or expired. */
public class AdCache {
    private final Map<Long, AdapterBase> ads = new HashMap<>();

    public static class Holder {
        private static final AdCache INSTANCE = new AdCache();

        public static AdCache getInstance() {
            return INSTANCE;
        }
    }

    public synchronized AdapterBase get(AdModel adModel) {
        AdapterBase adapter = adModel == null ? null : ads.get(adModel.adId);
        if (adapter != null && (!adapter.isAvailable() || adapter.isExpired())) {
            ads.remove(adModel.adId);
            return null;
        }
        return adapter;
    }

    public synchronized void put(AdapterBase adapter) {
        adapter.isCached = true;
        ads.put(adapter.adModel.adId, adapter);
    }

    public synchronized void remove(AdapterBase adapter) {
        if (adapter.adModel != null && ads.get(adapter.adModel.adId) == adapter) {
            ads.remove(adapter.adModel.adId);
        }
    }
}
