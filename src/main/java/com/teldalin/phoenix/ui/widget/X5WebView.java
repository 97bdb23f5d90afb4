/*
 * X5 SDK WebView that turns on JavaScript in its constructor, so each instance runs page scripts.
 */
package com.teldalin.phoenix.ui.widget;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 详情页使用的 X5 WebView，开启页面脚本（androidNative 桥接依赖它）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
