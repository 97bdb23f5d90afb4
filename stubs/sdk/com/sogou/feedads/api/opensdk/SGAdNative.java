package com.sogou.feedads.api.opensdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import stubsdk.Placeholder;

/**
 * Stand-in for the Sogou ad loader: no network; each fetch answers on the main thread with a
 * placeholder ad, or onError when the app id or position id is empty or no template was added.
 */
public class SGAdNative {
    public interface SGBannerAdListener {
        void onError(SGAdError error);

        void onSGBannerLoad(SGBannerAd ad);
    }

    public interface SGFeedAdListener {
        void onError(SGAdError error);

        void onSGFeedLoad(List<SGFeedAd> ads);
    }

    public interface SGInsertAdListener {
        void onError(SGAdError error);

        void onSGInsertLoad(SGInsertAd ad);
    }

    private final Activity activity;
    private final SGAdError error;

    public SGAdNative(Activity activity, String pid, String mid, boolean hasTemplate) {
        this.activity = activity;
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(mid)) {
            error = new SGAdError(10001, "pid or mid is empty");
        } else if (!hasTemplate) {
            error = new SGAdError(10002, "no ad template");
        } else {
            error = null;
        }
    }

    public SGAdNative setVideoOption(VideoOption option) {
        return this;
    }

    public void fetchSGBannerAd(final SGBannerAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onError(error);
                else listener.onSGBannerLoad(new SGBannerAd(activity));
            }
        });
    }

    public void fetchSGFeedAd(final SGFeedAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onError(error);
                else listener.onSGFeedLoad(Collections.singletonList(new SGFeedAd(activity)));
            }
        });
    }

    public void fetchSGInsertAd(final SGInsertAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onError(error);
                else listener.onSGInsertLoad(new SGInsertAd(activity));
            }
        });
    }
}
