package com.teldalin.phoenix.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast相关工具
 */
public class ToastUtils {

    /**
     * 显示Toast
     @param text 显示文本
     @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(Context context, CharSequence text, int duration) {

        if(context == null) {
            return;
        }

        // The application context keeps the toast from holding an activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        // A text toast has no view from Android 11 on (target 30+): only older ones are restyled.
        if (toast.getView() != null) {
        TextView messageTextView = (TextView)toast.getView().findViewById(android.R.id.message);
        messageTextView.setTextSize(16);//设置字体大小
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(text);
        toast.show();
    }

    /**
     * 显示Toast
     @param resId 资源id
     @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(Context context, int resId, int duration){

        if(context == null) {
            return;
        }

        // resId must name an existing resource, or getText throws Resources.NotFoundException.
        showToast(context, context.getText(resId), duration);
    }
}
