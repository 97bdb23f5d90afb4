package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

import stubsdk.Placeholder;

/**
 * Stand-in for a GDT reward video: no network; loadAD answers on the main thread with onADLoad and
 * onVideoCached (valid for 30 minutes), or onError when the app id or position id is empty.
 * showAD() puts the placeholder in a dialog (onADShow, onADExpose); its "video" has no length, so
 * it completes and rewards at once (onVideoComplete, onReward). A tap is onADClick; closing the
 * dialog (its "×" or back) onADClose.
 */
public class RewardVideoAD {
    private static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;
    private Dialog dialog;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(GDTAdSdk.getAppId()) || TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "appId or posId is empty"));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (expireTimestamp == 0 || shown || SystemClock.elapsedRealtime() >= expireTimestamp) {
            listener.onError(new AdError(4002, "no loaded ad to show"));
            return;
        }
        shown = true;
        FrameLayout view = Placeholder.fill(new FrameLayout(activity), "广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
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
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward(new HashMap<String, Object>());
            }
        });
        dialog = Placeholder.dialog(activity, view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClose();
            }
        });
        listener.onADShow();
    }
}
