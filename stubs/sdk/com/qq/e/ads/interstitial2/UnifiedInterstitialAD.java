package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import stubsdk.Placeholder;

/**
 * Stand-in for a GDT interstitial: no network; loadAD answers on the main thread with onADReceive
 * and onRenderSuccess, or onNoAD when the app id or position id is empty. show() puts the
 * placeholder in a dialog (onADOpened, then onADExposure); a tap is onADClicked, and closing the
 * dialog (its "×" or back) onADClosed.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignored; the placeholder plays no video.
     */
    public void setVideoOption(VideoOption option) {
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
                loaded = true;
                listener.onADReceive();
                if (listener != null) listener.onRenderSuccess();
            }
        });
    }

    public void show() {
        if (!loaded || dialog != null || listener == null) return;
        FrameLayout view = Placeholder.fill(new FrameLayout(activity), "广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onADClicked();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Placeholder.onShown(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onADExposure();
            }
        });
        dialog = Placeholder.dialog(activity, view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onADClosed();
            }
        });
        listener.onADOpened();
    }

    public void destroy() {
        listener = null;
        if (dialog != null) dialog.dismiss();
    }
}
