package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.widget.Toast;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;

/** Stand-in for the Ximalaya UI SDK's toasts: plain short toasts on the SDK's app context. */
public class ToastUtil {
    public static void showToast(int resId) {
        showMessage(XmUISdk.getInstance().getAppContext().getString(resId));
    }

    public static void showMessage(String message) {
        Toast.makeText(XmUISdk.getInstance().getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccessToast(String message) {
        showMessage(message);
    }

    public static void showFailToast(String message) {
        showMessage(message);
    }
}
