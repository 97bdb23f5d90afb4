/*
 * Shows one news article in an X5WebView loaded from the shareLink extra, with optional
 * interstitial and banner ads chosen by the stored app config. Tapped links are routed by scheme
 * and address. Links not starting with http go to an external app when one resolves. Links on the
 * article's host, or carrying both aid and mid query parameters, open another NewsDetailsActivity,
 * and other web links open AppGlobals.webEmbActivity. A static instance counter, raised in
 * initData and lowered in onDestroy, decides in onResume whether the close button is shown. A
 * JavaScript bridge lets the page replace the title and cover image used for sharing, and
 * fullscreen video is hosted by adding a custom view to the content frame.
 */
package com.teldalin.phoenix.ui.details;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.network.model.news.NewsType;
import com.teldalin.phoenix.ui.ads.AdLoader;
import com.teldalin.phoenix.ui.ads.DislikeCallback;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.ui.options.ShareOptions;
import com.teldalin.phoenix.ui.widget.X5WebView;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.AppConfigStore;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private View closeButton;
    private ViewGroup bannerContainer;
    private X5WebView webView;
    private ViewGroup webContainer;
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    private String newsType;
    private String newsTitle;
    private String newsSummary;
    private String imageUrl;
    private String shareLink;
    /**
     * Set when the article URL itself fails to load and cleared when any page starts. While it is
     * set, http links are left to the web view instead of being opened in new screens.
     */
    private boolean loadFailed;

    /**
     * Number of NewsDetailsActivity instances created and not yet destroyed. It is shared by all
     * instances because detail pages open each other, and the close button resets it to 0.
     */
    private static int instanceCount;
    /**
     * Interstitial ad object handed back by AdLoader through onEvent; kept only so onDestroy can
     * pass it to AdLoader.destroyAd, and null if none was delivered.
     */
    private Object interstitialAd;

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        // Raised here and lowered in onDestroy; onResume reads it to show the close button only
        // when detail pages are stacked.
        ++instanceCount;

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Missing extras stay null. newsTitle and imageUrl can later be replaced by the page
        // through JsBridge, and shareLink is both the page loaded and the link shared.
        newsType = intent.getStringExtra("newsType");
        newsTitle = intent.getStringExtra("newsTitle");
        newsSummary = intent.getStringExtra("newsSummary");
        imageUrl = intent.getStringExtra("imageUrl");
        shareLink = intent.getStringExtra("shareLink");
    }

    @Override
    protected void initView() {
        progressBar = findViewById(R.id.loading_progress);
        findViewById(R.id.img_title_back).setOnClickListener(this);
        closeButton = findViewById(R.id.img_title_close);
        closeButton.setOnClickListener(this);
        findViewById(R.id.img_top_share).setOnClickListener(this);

        initWebView();
        // initWebView builds and loads the web view; loadAds then requests the ads.
        loadAds();
    }

    private void loadAds() {
        // Each ad slot is requested only when the config, its advertConfig and that slot are all
        // present; a missing config skips both ads without any message.
        AppConfigInfo appConfig = AppConfigStore.getAppConfig(this);
        if (appConfig != null && appConfig.advertConfig != null && appConfig.advertConfig.detailsInterstitial != null) {
            AdLoader.loadInterstitialAd(appConfig.advertConfig.detailsInterstitial, this, new DislikeCallback() {
                @Override
                public void onEvent(Object ad) {
                    // Keeps the ad object so onDestroy can release it.
                    interstitialAd = ad;
                }

                @Override
                public void onReport(String posId, int errorCode, String errorMsg) {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onRewardVideoClosed(boolean rewarded) {
                }
            });
        }
        if (appConfig != null && appConfig.advertConfig != null && appConfig.advertConfig.detailsBanner != null) {
            // The container is looked up only when a banner is configured; otherwise it stays null
            // and onDestroy skips the banner cleanup.
            bannerContainer = findViewById(R.id.advert_container);
            AdLoader.loadBannerAd(appConfig.advertConfig.detailsBanner, this, bannerContainer, new DislikeCallback() {
                @Override
                public void onEvent(Object ad) {
                    // The banner ad object is stored as the container's tag, which onDestroy reads
                    // back to destroy it.
                    bannerContainer.setTag(ad);
                }

                @Override
                public void onReport(String posId, int errorCode, String errorMsg) {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onRewardVideoClosed(boolean rewarded) {
                }
            });
        }
    }

    private void initWebView() {
        webView = new X5WebView(this);
        // Registered before the page loads, so scripts on the first page can already call
        // androidNative.passParams.
        webView.addJavascriptInterface(new JsBridge(), "androidNative");

        webContainer = findViewById(R.id.web_container);
        // The web view is created in code and added to this container, which lets onDestroy detach
        // it from the layout before destroying it.
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // A new page clears the failure flag, so a later successful load restores link
                // routing.
                loadFailed = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    // Any URL not starting with http, such as tel: or an app scheme, is offered to
                    // an external app. When no app can handle it, control falls through to the web
                    // view's default handling at the end.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                            return true;
                        }
                    } else if (!loadFailed) {
                        boolean isUrlMatched = false;
                        boolean isSameLink = false;

                        try {
                            Uri linkUri = Uri.parse(url);
                            // A null shareLink makes Uri.parse throw. The catch then leaves both
                            // flags false, so the link goes to the embedded browser.
                            Uri shareLinkUri = Uri.parse(shareLink);
                            isSameLink = TextUtils.equals(linkUri.getHost(), shareLinkUri.getHost());
                            // Example: a tapped link on the same host as shareLink counts as a
                            // news page, and so does a link on another host such as
                            // ...?aid=12&mid=34. A link with only aid, or an empty mid, does not.
                            isUrlMatched = !TextUtils.isEmpty(linkUri.getQueryParameter("aid")) && !TextUtils.isEmpty(linkUri.getQueryParameter("mid"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Links to other news pages open a new details page, anything else the embedded browser.
                        if (isSameLink || isUrlMatched) {
                            Bundle bundle = new Bundle();
                            bundle.putString("newsType", newsType);
                            // The tapped URL becomes the new page's shareLink. Title, summary and
                            // image are not passed, so they start as null there until its page
                            // calls the bridge.
                            bundle.putString("shareLink", url);
                            openActivityWithBundle(NewsDetailsActivity.class, bundle, 0, 0);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("loadingUrl", url);
                            openActivityWithBundle(AppGlobals.webEmbActivity, bundle, 0, 0);
                        }
                        // Returning true stops this web view from loading the link itself, so the
                        // article stays in place behind the new screen.
                        return true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reached in three cases: for http links after a failed article load, for other
                // schemes no app resolves, and after any exception.
                return super.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The bar is only hidden here and never shown again by this class, so it covers
                // the first load only.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only an error for the exact shareLink URL counts; failures of sub-resources or
                // other pages leave the flag unchanged.
                if (TextUtils.equals(webResourceRequest.getUrl().toString(), shareLink)) {
                    loadFailed = true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Progress values above 100 are ignored.
                if (progress <= 100) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // These steps run before the check below, so they also run when a second
                // fullscreen request is refused.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setStatusBarPadding(false);
                setBottomBarVisible(false);
                webView.setVisibility(View.INVISIBLE);

                // While one fullscreen view is shown, a second request is ended at once through
                // its own callback. The new view is not added.
                if (customView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                view.setVisibility(View.VISIBLE);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                // The player view is added on top of the content frame, with the web view left
                // invisible underneath.
                viewGroup.addView(view);

                customView = view;
                NewsDetailsActivity.this.customViewCallback = customViewCallback;
                // Runs after the view is attached, so the whole player view tree is searched.
                hideWebChromeButtons(view);
            }

            @Override
            public void onHideCustomView() {
                // Reverses each step of onShowCustomView. The stored callback is told first, then
                // the view is removed and the field cleared so the next fullscreen request is
                // accepted.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setStatusBarPadding(true);
                setBottomBarVisible(true);

                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                webView.setVisibility(View.VISIBLE);
                ViewGroup viewGroup = findViewById(android.R.id.content);
                viewGroup.removeView(customView);
                customView = null;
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
        webView.loadUrl(shareLink);
    }

    // Hides the cache, share and browser download controls of the fullscreen player.
    private void hideWebChromeButtons(final View view) {
        // Walks the view tree depth first. Nested groups are searched recursively, text views are
        // hidden by exact label match, image views by two fixed ids, and views of other types are
        // left alone.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);

            if (child instanceof ViewGroup) {
                hideWebChromeButtons(child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (TextUtils.equals("缓存", textView.getText())) {
                    child.setVisibility(View.GONE);
                } else if (TextUtils.equals("分享", textView.getText())) {
                    child.setVisibility(View.GONE);
                } else if (TextUtils.equals("正在下载QQ浏览器", textView.getText())) {
                    child.setVisibility(View.GONE);
                }
            } else if (child instanceof ImageView) {
                if (child.getId() == 35) {
                    child.setVisibility(View.GONE);
                } else if (child.getId() == 59) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_title_back) {
            finish();
        } else if (id == R.id.img_title_close) {
            // Logs one of two event codes depending on whether newsType names NewsType.VIDEO. It
            // then zeroes the shared count before starting the main activity, so pages opened
            // afterwards count up from 0.
            AnalyticsUtils.onActionEvent(TextUtils.equals(newsType, NewsType.VIDEO.name()) ? "100020" : "100012", "NewsDetailsActivity");
            instanceCount = 0;
            startActivity(new Intent(this, AppGlobals.mainActivity));
        } else if (id == R.id.img_top_share) {
            ShareOptions.showShareDialog(this, shareLink, newsTitle, newsSummary, imageUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
        }

        // Example: opening a second details page from a link raises the count to 2, so that page
        // shows close. After it is destroyed the count is 1, and the first page hides close again
        // on resume.
        if (instanceCount > 1) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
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
        // Back first steps through the web view's own history and only closes the screen when
        // there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Logs a leave event, with a separate code for video, and calls
        // AppGlobals.launchMainActivity. This runs for the title back button and, through the
        // default back handling, for the hardware back key.
        AnalyticsUtils.onActionEvent(TextUtils.equals(newsType, NewsType.VIDEO.name()) ? "100019" : "100011", "NewsDetailsActivity");
        AppGlobals.launchMainActivity(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The web view is detached from its container before it is destroyed, the ads are released
        // after it, and super.onDestroy runs last.
        --instanceCount;

        if (webContainer != null) {
            webContainer.removeView(webView);
        }

        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        AdLoader.destroyAd(interstitialAd);
        if (bannerContainer != null) {
            // Reads back the banner object stored by onEvent; the tag is null if no banner
            // arrived.
            AdLoader.destroyAd(bannerContainer.getTag());
        }

        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    private class JsBridge {
        @JavascriptInterface
        public void passParams(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                newsTitle = getJsonString(jsonObject, "title");
                String url = getJsonString(jsonObject, "cover");
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        imageUrl = url;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null instead of throwing when the key is missing, so one absent field does not
         * stop the other from being read.
         */
        private String getJsonString(JSONObject jsonObject, String key) {
            try {
                return jsonObject.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
