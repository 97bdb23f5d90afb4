package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubsdk.Placeholder;

/**
 * Stand-in for a Kuaishou feed ad: a placeholder view whose first time on screen is onAdShow, a
 * tap onAdClicked and its "×" onDislikeClicked.
 */
public final class KsFeedAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener listener;
    private View view;

    KsFeedAd() {
    }

    /**
     * Ignored: the placeholder has no video or sound.
     */
    public void setVideoSoundEnable(boolean enable) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = Placeholder.fill(new FrameLayout(context), "广告", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onDislikeClicked();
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
}
