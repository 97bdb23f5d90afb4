package com.teldalin.phoenix.ui.options;

import android.app.Activity;

/**
 * 分享面板
 */
public class ShareOptions {

    public static void showShareDialog(Activity activity, String url, String title, String summary, String imageUrl) {
    }
}
