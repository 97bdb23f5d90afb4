/*
 * Forwards one Pangle express ad's interaction events to the DislikeCallback held by the
 * NativeExpressLoadListener that created it. On a successful render it places the ad, either in
 * that listener's group or as an interstitial over its activity.
 */
package com.teldalin.phoenix.ui.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

class ExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final TTNativeExpressAd ad;
    final NativeExpressLoadListener outer;

    ExpressInteractionListener(NativeExpressLoadListener nativeExpressLoadListener, TTNativeExpressAd ad) {
        outer = nativeExpressLoadListener;
        this.ad = ad;
    }

    @Override
    public void onAdDismiss() {
        if (outer.callback != null) {
            outer.callback.onAdClosed();
        }
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (outer.callback != null) {
            outer.callback.onAdClicked();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (outer.callback != null) {
            outer.callback.onAdShown();
        }

    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        // A render failure reports Pangle's own code and message. No view is added and onAdLoaded
        // does not fire.
        AdLoader.reportError(outer.item, code, message, outer.callback);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // 有容器时嵌入容器，否则以插屏方式展示
        if (outer.group != null) {
            outer.group.addView(view);
        } else {
            ad.showInteractionExpressAd(outer.activity);
        }
        // For Pangle, onAdLoaded therefore means the ad has been rendered and placed, while the
        // GDT express path reports loading before it renders.
        if (outer.callback != null) {
            outer.callback.onAdLoaded();
        }
    }
}
