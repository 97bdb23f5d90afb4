package com.teldalin.murphy.advert;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Relays Toutiao express ad events to the callback held by the owning load listener: click to
 * onClicked, show to onShown, dismiss to onClosed, and render failure to onFailed.
 */
class ExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener{
    final ExpressLoadListener listener;
    ExpressInteractionListener(ExpressLoadListener loadListener){
        this.listener = loadListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (listener.callback != null) {
            listener.callback.onClicked();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (listener.callback != null) {
            listener.callback.onShown();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        AdLoader.notifyError(listener.info, code, msg, listener.callback);
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        if (listener.callback != null) {
            listener.callback.onLoaded();
        }
        // The view is attached only after rendering succeeds. Interstitials carry a null group and
        // are not attached here.
        if (listener.group != null) {
            AdLoader.showView(listener.group, view);
        }
    }

    @Override
    public void onAdDismiss() {
        if (listener.callback!=null){
            listener.callback.onClosed();
        }
    }
}
