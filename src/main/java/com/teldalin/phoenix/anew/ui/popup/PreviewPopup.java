/*
 * Bottom-anchored popup with two choices and a cancel button. The choices report the tapped view
 * to the caller's listener and then close. show dims the host window to alpha 0.5 and stores it,
 * and the dismiss listener restores alpha 1 on that same window. So show must be called before any
 * dismiss can run that listener. A tap released above the view with id layout_preview also closes
 * the popup.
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

public class PreviewPopup extends PopupWindow {
    private TextView homeView;
    private TextView lockScreenView;
    private TextView cancelView;

    private Context context;
    /**
     * Null until show stores it, and read by the dismiss listener to undo the dimming.
     */
    private Window window;

    /**
     * Receives the tapped TextView itself, so the caller tells the choices apart by that view, for
     * example by its id.
     */
    public interface PreviewSelectListener {
        void onSelect(View v);
    }

    public PreviewPopup(Context context, PreviewSelectListener listener) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_preview_popup, null);
        this.homeView = view.findViewById(R.id.preview_home);
        this.lockScreenView = view.findViewById(R.id.preview_lockscreen);
        this.cancelView = view.findViewById(R.id.preview_cancel);

        this.homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the popup open.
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
                // Cancel closes without calling the listener.
                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus, so key events such as back reach it instead
        // of the activity.
        setFocusable(true);
        setAnimationStyle(R.style.popWinAnimBot);
        // A ColorDrawable of translucent black fills the popup's own background.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1f;
                window.setAttributes(params);
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The cut-off is the top of layout_preview in root-view coordinates. With top 600,
                // a release at y 400 dismisses and one at y 700 does not. Returning true consumes
                // every touch on the root.
                int top = view.findViewById(R.id.layout_preview).getTop();

                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    public void show(View parent, Window window) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The window is stored only after showAtLocation. The dim step that follows is what
        // onDismiss reverses.
        this.window = window;

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.5f;
        window.setAttributes(params);
    }
}
