/*
 * Provides a modal loading dialog that is created and shown through the static show method. Its
 * cancelable flag and cancel callback are stored before show(), so that onCreate, which runs on
 * the first show, can apply them.
 */
package com.teldalin.phoenix.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.teldalin.phoenix.R;

public class LoadingDialog extends Dialog {

    private boolean cancelable;
    private OnCancelListener cancelListener;

    public static LoadingDialog show(Activity activity, boolean cancelable, OnCancelListener listener) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setOptions(cancelable, listener);
        dialog.show();
        return dialog;
    }

    private LoadingDialog(Context context) {
        this(context, R.style.Theme_Dialog);
    }

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), R.layout.loading_dialog_layout, null));
        // Touching outside never dismisses it. Back-press cancellation follows the stored flag,
        // and the callback is looked up at cancel time, so a null listener just does nothing.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
    }

    private void setOptions(boolean cancelable, OnCancelListener listener) {
        this.cancelable = cancelable;
        this.cancelListener = listener;
    }
}
