package com.teldalin.murphy.advert;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.DislikeInfo;

/**
 * Pangle's dislike dialog listing the ad's filter words: the app's dialog of the same kind, told
 * apart by the SDK's listener.
 */
class DislikeDialog extends com.teldalin.phoenix.ui.ads.DislikeDialog {
    interface DislikeListener {
        void onDislike();
    }

    DislikeDialog(Activity activity, DislikeInfo dislikeInfo) {
        super(activity, dislikeInfo.getFilterWords());
    }

    void setDislikeListener(final DislikeListener listener) {
        setListener(new com.teldalin.phoenix.ui.ads.DislikeDialog.DislikeListener() {
            @Override
            public void onSelected() {
                listener.onDislike();
            }
        });
    }
}
