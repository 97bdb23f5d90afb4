package com.sogou.feedads.api.opensdk;

import android.app.Activity;
import android.content.DialogInterface;

import stubsdk.Placeholder;

/** Stand-in for a Sogou insert (interstitial) ad: shown in a dialog whose closing is onAdClose (see SGAd). */
public class SGInsertAd extends SGAd {
    SGInsertAd(Activity activity) {
        super(activity);
    }

    public void setSGInsertInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showSGInsertView() {
        if (dialog != null) return;
        dialog = Placeholder.dialog(activity, view(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdClose();
            }
        });
    }
}
