package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubsdk.Placeholder;

/**
 * Stand-in for a GDT native express ad view: render() fills it with the placeholder
 * (onRenderSuccess); its first time on screen is onADExposure, a tap onADClicked, its "×"
 * onADClosed.
 */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * This stub never calls onRenderFail; the real SDK reports a failed render through it.
     */
    public void render() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!rendered) {
                    rendered = true;
                    Placeholder.fill(NativeExpressADView.this, "广告", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onADClicked(NativeExpressADView.this);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onADClosed(NativeExpressADView.this);
                        }
                    });
                    Placeholder.onShown(NativeExpressADView.this, new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onADExposure(NativeExpressADView.this);
                        }
                    });
                }
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    /**
     * Only drops the listener in this stub; the real destroy also frees the ad's resources.
     */
    public void destroy() {
        listener = null;
    }
}
