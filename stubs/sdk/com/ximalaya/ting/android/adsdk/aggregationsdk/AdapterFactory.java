package com.ximalaya.ting.android.adsdk.aggregationsdk;

import com.ximalaya.ting.android.adsdk.adapter.base.sdk.SdkAdapterBase;

/** Stand-in for the Ximalaya ad SDK's adapter factory: an adapter for each known network, null otherwise. */
public class AdapterFactory {
    public static SdkAdapterBase create(int sdkType) {
        return sdkType < 0 ? null : new SdkAdapterBase();
    }
}
