/*
 * Loads a page whose URL and title come from the intent extras loadingUrl and newsTitle, with a
 * timestamp query appended. It configures the WebView for zoomable, screen-fitted pages before
 * loading and shows the title in the header.
 */
package com.teldalin.phoenix.anew.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.base.BaseActivity;

//隐私政策
public class WebNewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private String url;
    private String title;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        url = intent.getStringExtra("loadingUrl");
        title = intent.getStringExtra("newsTitle");
        // For example, privacy.html becomes privacy.html?t=123 when the clock reads 123 ms. A null
        // extra yields the text null?t=123, and a URL that already has a query gets a second
        // question mark.
        url = url + "?t=" + System.currentTimeMillis();
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_container);
        titleView = findViewById(R.id.img_title_title);
        findViewById(R.id.img_title_back).setOnClickListener(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // With wide viewport and overview mode together, the page is laid out at its own width and
        // zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // LOAD_CACHE_ELSE_NETWORK prefers any cached copy, even an expired one. The per-open
        // timestamp makes each URL distinct.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDefaultTextEncodingName("utf-8");

        webView.loadUrl(url);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_title_back:
                finish();
                break;
        }
    }

}
