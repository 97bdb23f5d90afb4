package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import stubsdk.Placeholder;

/**
 * Stand-in for a Pangle express ad: render() delivers a placeholder view (onRenderSuccess), its
 * first time on screen is onAdShow, a tap onAdClicked. Its "×" opens the dislike dialog set by the
 * app, or else closes the ad (onAdDismiss); an interstitial shows in a dialog whose dismissal is
 * onAdDismiss.
 */
public final class TTNativeExpressAd {
    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private AdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private FrameLayout view;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    view = Placeholder.fill(new FrameLayout(context), "广告", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onAdClicked(v, 0);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close();
                        }
                    });
                    Placeholder.onShown(view, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onAdShow(view, 0);
                        }
                    });
                }
                // This stub never calls onRenderFail and reports the slot's requested size,
                // whereas Pangle reports the size it rendered and can fail to render.
                if (listener != null) listener.onRenderSuccess(view, slot.width, slot.height);
            }
        });
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (dislikeDialog != null) {
            // Shows the app's dialog without filling its TTDislikeListViews with reasons, which
            // Pangle does through the ids the dialog returns.
            dislikeDialog.show();
        } else if (listener != null) {
            listener.onAdDismiss();
        }
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view == null || dialog != null) return;
        dialog = Placeholder.dialog(activity, view, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) listener.onAdDismiss();
            }
        });
    }

    public void destroy() {
        listener = null;
        if (dialog != null) dialog.dismiss();
    }
}
