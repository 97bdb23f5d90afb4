/*
 * Bottom-anchored popup with two options and a cancel button, built the same way as the preview
 * popup but from layout_setting_popup and setting_* ids. Picking an option passes the tapped
 * TextView to the listener, then closes. show dims the given host window to alpha 0.5 and keeps it
 * for the dismiss listener, which resets alpha to 1. So show must be called before any dismiss
 * runs that listener.
 */
package com.teldalin.phoenix.anew.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalin.phoenix.R;

public class SettingPopup extends PopupWindow {
    private TextView homeView;
    private TextView lockScreenView;
    private TextView cancelView;

    private Context context;
    private Window window;
    /**
     * Stored as a field, while the click handlers below use the constructor parameter they
     * capture.
     */
    private SettingSelectListener listener;

    public interface SettingSelectListener {
        void onSelect(View v);
    }

    /**
     * There is no super(context) call, so PopupWindow's no-argument constructor runs. The context
     * is used here only to inflate the layout.
     */
    public SettingPopup(Context context, SettingSelectListener listener) {
        this.context = context;
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_setting_popup, null);
        this.homeView = view.findViewById(R.id.setting_home);
        this.lockScreenView = view.findViewById(R.id.setting_lockscreen);
        this.cancelView = view.findViewById(R.id.setting_cancel);

        this.homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then the popup closes and the window brightness is
                // restored.
                listener.onSelect(homeView);
                dismiss();
            }
        });
        this.lockScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelect(lockScreenView);
                dismiss();
            }
        });
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses and never notifies the listener.
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so key events such as back go to it rather than to
        // the activity.
        setFocusable(true);
        setAnimationStyle(R.style.popWinAnimBot);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The window field is set in show, so this relies on show having been called on
                // this instance.
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1f;
                window.setAttributes(params);
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dismiss cut-off is the top of the view with id layout_preview in this
                // layout, in root coordinates. For example, with top 500, releasing at y 120
                // dismisses.
                int top = view.findViewById(R.id.layout_preview).getTop();

                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                // Always consumes the touch, so the root view handles every gesture even when
                // nothing is dismissed.
                return true;
            }
        });
    }

    public void show(View parent, Window window) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The host window is saved only after the popup is on screen. The dimming applied next is
        // undone by the dismiss listener.
        this.window = window;

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.5f;
        window.setAttributes(params);
    }
}
