package com.ximalaya.ting.android.adsdk.external;

import java.util.List;

/** Stand-in for the Ximalaya ad SDK's native load listener. */
public interface INativeAdLoadListener<T> {
    void onNativeAdLoad(List<T> ads);

    void onLoadError(int code, String message);
}
