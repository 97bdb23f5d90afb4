package com.teldalin.murphy.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The SDK's web view settings: pages run their scripts and keep their local storage, laid out to
 * the screen's width.
 */
public class WebViewHelper {
    public static void applySettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
