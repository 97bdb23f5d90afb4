package stubsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared by the stand-ins of the ad and content SDKs in stubs/sdk (Pangle, GDT, Kuaishou, Sogou,
 * Leto): the plain placeholder shown where a network's creative would be, and the main-thread
 * delivery of their callbacks.
 */
public final class Placeholder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    /** Runs r later on the main thread, where the SDKs deliver their callbacks. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /**
     * Fills frame with a solid block showing word; a tap on the frame runs onClick. With onClose, a
     * "×" control (the frame's last child) runs onClose.
     */
    public static FrameLayout fill(FrameLayout frame, String word, View.OnClickListener onClick, View.OnClickListener onClose) {
        float density = frame.getResources().getDisplayMetrics().density;
        TextView label = new TextView(frame.getContext());
        label.setText(word);
        label.setTextSize(18);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF4E342E);
        label.setBackgroundColor(0xFFFFCC80);
        label.setMinHeight((int) (90 * density));
        frame.addView(label, new FrameLayout.LayoutParams(-1, -1));
        frame.setOnClickListener(onClick);
        if (onClose != null) {
            TextView close = new TextView(frame.getContext());
            close.setText("×");
            close.setContentDescription("关闭");
            close.setGravity(Gravity.CENTER);
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0xFF616161);
            close.setOnClickListener(onClose);
            int size = (int) (28 * density);
            frame.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        return frame;
    }

    /** Runs onShow once, when view is first attached to a window: the ad's exposure. */
    public static void onShown(View view, final Runnable onShow) {
        if (view.isAttachedToWindow()) {
            post(onShow);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shows content in a dialog over activity, as interstitial and reward ads show. */
    public static Dialog dialog(Activity activity, View content, DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
