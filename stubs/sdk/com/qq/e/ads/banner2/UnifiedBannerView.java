package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import stubsdk.Placeholder;

/**
 * Stand-in for a GDT banner: no network; loadAD fills the view with the placeholder on the main
 * thread (onADReceive), or answers onNoAD when the app id or position id is empty. Its first time
 * on screen is onADExposure, a tap onADClicked, its "×" onADClosed. It never refreshes.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(GDTAdSdk.getAppId()) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "appId or posId is empty"));
                    return;
                }
                removeAllViews();
                Placeholder.fill(UnifiedBannerView.this, "广告", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onADClicked();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onADClosed();
                    }
                });
                listener.onADReceive();
                Placeholder.onShown(UnifiedBannerView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onADExposure();
                    }
                });
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
