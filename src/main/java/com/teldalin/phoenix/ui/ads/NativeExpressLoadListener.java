/*
 * Receives the result of a Pangle express request for a feed, banner or interstitial ad and
 * prepares the first ad for display. It attaches an ExpressInteractionListener and adds the custom
 * DislikeDialog only when the ad will be embedded in group. It then calls render, whose outcome
 * arrives at that interaction listener, which reads this listener's fields directly.
 */
package com.teldalin.phoenix.ui.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.teldalin.phoenix.network.model.app.AdvertConfig;

import java.util.List;

final class NativeExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    final AdvertConfig.AdvertItem item;
    final DislikeCallback callback;
    final ViewGroup group;
    final Activity activity;

    NativeExpressLoadListener(AdvertConfig.AdvertItem item, DislikeCallback callback, ViewGroup group, Activity activity) {
        this.item = item;
        this.callback = callback;
        this.group = group;
        this.activity = activity;
    }


    @Override
    public void onError(int code, String message) {
        AdLoader.reportError(item, code, message, callback);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // An empty result or a null first entry is reported as a missing fill view. Only index 0
        // is used because the slot asks for one ad.
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            AdLoader.reportError(item, 0, "广告填充view不存在", callback);
        } else {
            TTNativeExpressAd ad = list.get(0);
            // The interaction listener is set before render below so that the render result and
            // placement reach it.
            ad.setExpressInteractionListener(new ExpressInteractionListener(this, ad));
            // 嵌入容器展示时才设置自定义的不感兴趣弹窗
            if (group != null) {
                // Reports a dislike choice through onAdClosed, the same signal as a close.
                List<FilterWord> filterWords = ad.getDislikeInfo().getFilterWords();
                // When the ad has no filter words, no dialog is set.
                if (filterWords != null && !filterWords.isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, filterWords);
                    dislikeDialog.setListener(new DislikeDialog.DislikeListener() {
                        @Override
                        public void onSelected() {
                            if (callback != null) {
                                callback.onAdClosed();
                            }
                        }
                    });
                    ad.setDislikeDialog(dislikeDialog);
                }
            }
            ad.render();
            if (callback != null) {
                // The ad object, not its view, is passed out, so destroyAd releases it through
                // TTNativeExpressAd.destroy.
                callback.onEvent(ad);
            }
        }
    }
}
