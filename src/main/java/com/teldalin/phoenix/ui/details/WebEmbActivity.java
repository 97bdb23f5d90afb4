/*
 * Hosts an embedded browser for the loadingUrl extra in an X5WebView, with a progress bar and back
 * and close buttons. Links whose URL does not start with http go to an external app when one
 * resolves, and everything else stays inside the web view. When a page asks for a file, the image
 * picker opens. Its result is passed back through whichever of the two stored upload callbacks the
 * page supplied, and that callback is then cleared. Finishing calls AppGlobals.launchMainActivity,
 * and destroying clears the picker's cache files and tears down the web view.
 */
package com.teldalin.phoenix.ui.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.ui.widget.X5WebView;
import com.teldalin.phoenix.utils.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

public class WebEmbActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private View closeButton;

    private X5WebView webView;
    private ViewGroup webContainer;

    private String loadingUrl;
    /**
     * Callback from onShowFileChooser, which takes an array of URIs; held until onActivityResult
     * answers it.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Single-URI callback from openFileChooser; held and answered the same way.
     */
    private ValueCallback<Uri> filePathCallback;

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        loadingUrl = intent.getStringExtra("loadingUrl");
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);

        closeButton = findViewById(R.id.img_title_close);
        // Close is always shown here, whereas the details page shows it only when detail pages are
        // stacked.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);

        progressBar = findViewById(R.id.loading_progress);
        initWebView();
    }

    private void initWebView() {
        webView = new X5WebView(this);

        webContainer = findViewById(R.id.web_container);
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // Only links not starting with http go to an external app, and only when one
                    // can handle them. Web links load in place, since this screen does no further
                    // routing.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The bar is shown again on every page start and hidden when that page finishes,
                // so it appears for each navigation.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (progress <= 100) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                filePathCallback = uploadMsg;
                // The page waits until this callback gets a value, which happens when the picker
                // returns with code PictureConfig.CHOOSE_REQUEST.
                openImagePicker();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;
                openImagePicker();
                // Returning true tells the web view the chooser is handled, so the callback must
                // be answered later in onActivityResult.
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.loadUrl(loadingUrl);
    }

    // The picked image comes back with request code PictureConfig.CHOOSE_REQUEST.
    private void openImagePicker() {
        // Allows one image, from the gallery or the camera, saved as png with cropping off.
        // minimumCompressSize(100) sets the size below which no compression is done.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .isEnableCrop(false)
                .isCompress(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Runs for every result with this request code, canceled ones included, so a waiting
            // page is always answered.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // null answers the page when nothing was picked, which it reads as a cancel. Only
            // the first picked item is used.
            Uri uri = null;
            if (selectList != null && selectList.size() > 0 && selectList.get(0) != null) {
                // The file path from getRealPath is wrapped as a file URI.
                uri = Uri.fromFile(new File(selectList.get(0).getRealPath()));
            }

            // Both callbacks are checked, and each is answered at most once and then cleared, so a
            // later pick cannot answer an old request.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
                filePathCallbacks = null;
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                // The title back button steps back through web history first, like the hardware
                // back key in onKeyDown.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.img_title_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Runs before super.finish for both title buttons and the back key.
        AppGlobals.launchMainActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the picker's cache folders before the web view is torn down.
        PictureFileUtils.deleteAllCacheDirFile(this);
        if (webContainer != null) {
            // The web view is detached from its container before destroy, in the same order as on
            // the details page.
            webContainer.removeView(webView);
        }

        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_emb;
    }
}
