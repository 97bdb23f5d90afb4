package com.sogou.feedads.api.opensdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import stubsdk.Placeholder;

/**
 * Stand-in for what the Sogou banner, feed and insert ads share: a placeholder view whose first
 * time on screen is onAdShow, a tap onAdClick and its "×" onAdClose.
 */
public abstract class SGAd {
    public interface AdInteractionListener {
        void onAdError(SGAdError error);

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onAdClickDownLoad();
    }

    final Activity activity;
    AdInteractionListener listener;
    Dialog dialog;
    private FrameLayout view;

    SGAd(Activity activity) {
        this.activity = activity;
    }

    FrameLayout view() {
        if (view == null) {
            view = Placeholder.fill(new FrameLayout(activity), "广告", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClick();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) dialog.dismiss();
                    else if (listener != null) listener.onAdClose();
                }
            });
            Placeholder.onShown(view, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdShow();
                }
            });
        }
        return view;
    }

    public void destroy() {
        listener = null;
        if (dialog != null) dialog.dismiss();
    }
}
