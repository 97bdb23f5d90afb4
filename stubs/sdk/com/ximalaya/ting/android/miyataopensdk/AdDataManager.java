package com.ximalaya.ting.android.miyataopensdk;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.HomePageDataManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.SdkAudioAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.TuiAAd;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ximalaya UI SDK's ad config: loads the site's ad config from the content server
 * (a failed load keeps the last one) and then calls back. No native ads are loaded (plain ads).
 */
public class AdDataManager {
    private static final AdDataManager INSTANCE = new AdDataManager();

    public int winMainAdInterval;
    public List<INativeAd> winMainNativeAds = new ArrayList<>();
    private Config config;

    private static class Config {
        SdkAudioAd sdkAudioAd;
        DirectCustomerAd directCustomerAd;
        TuiAAd tuiAAd;
        int winMainAdInterval;
    }

    public static AdDataManager getInstance(Context context) {
        return INSTANCE;
    }

    public void loadAdConfig(final Runnable callback) {
        HomePageDataManager.request("/miyata/ad/config", null, new TypeToken<ResponseData<Config>>() {}.getType(),
                new IDataCallBack<ResponseData<Config>>() {
                    @Override
                    public void onSuccess(ResponseData<Config> response) {
                        if (response.getData() != null) {
                            config = response.getData();
                            winMainAdInterval = config.winMainAdInterval;
                        }
                        callback.run();
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.run();
                    }
                });
    }

    public SdkAudioAd getSdkAudioAd() {
        return config == null ? null : config.sdkAudioAd;
    }

    public DirectCustomerAd getDirectCustomerAd() {
        return config == null ? null : config.directCustomerAd;
    }

    public TuiAAd getTuiAAd() {
        return config == null ? null : config.tuiAAd;
    }
}
