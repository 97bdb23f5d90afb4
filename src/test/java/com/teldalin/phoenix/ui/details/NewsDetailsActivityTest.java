/*
 * Robolectric tests for the news details screen and the embedded browser screen, each run against
 * the app that TestBackend starts. The open helper builds the details activity from intent extras,
 * runs its lifecycle and idles the main looper, so the page load and both ads have happened before
 * any assertion. The web helper pulls the X5WebView out of its container, and the next helper pops
 * intents one at a time from the activity's shadow. The tests then drive the web view client, the
 * page's "androidNative" script bridge, the share dialog with WXEntryActivity, back navigation and
 * the file chooser.
 */
package com.teldalin.phoenix.ui.details;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.social.ShareContent;
import com.teldalin.phoenix.social.platform.PlatformBase;
import com.teldalin.phoenix.ui.widget.X5WebView;
import com.teldalin.phoenix.wxapi.WXEntryActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailsActivityTest {
    /**
     * Its host matches the first link in the routing test, which is why that link is expected to
     * open another details screen.
     */
    private static final String LINK = "http://feed-service.example/article/n101.html";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The Application is kept for building intents and for the shadow package manager, where
        // the share tests install QQ or WeChat.
        app = TestBackend.startApp();
    }

    private NewsDetailsActivity open(String link) {
        // The title and image extras differ from what the script bridge passes later, so the share
        // assertions show that the page's values win.
        Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("newsType", "NEWS").putExtra("shareLink", link)
                .putExtra("newsTitle", "列表标题").putExtra("imageUrl", "http://img.example/img/240x160/1.png");
        NewsDetailsActivity page = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        // Work posted during setup, such as the interstitial dialog and the banner, only runs once
        // the main looper is idled.
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static X5WebView web(Activity page) {
        // The web view is assumed to be the first child of web_container; any other first child
        // breaks the cast.
        return (X5WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
    }

    private static Intent next(Activity page) {
        // Each call consumes one started intent and returns null when none is left, which the test
        // for unhandled schemes relies on.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void theDetailsLoadTheLinkWithTheInterstitialAndBannerAds() {
        NewsDetailsActivity page = open(LINK);
        // getView gives the underlying platform WebView, whose Robolectric shadow records the last
        // URL passed to loadUrl.
        assertEquals(LINK, shadowOf((WebView) web(page).getView()).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.advert_container)).getChildCount());
    }

    @Test
    public void linksOfTheSameHostOrWithAidAndMidOpenDetailsAndOtherLinksTheBrowser() {
        NewsDetailsActivity page = open(LINK);
        X5WebView web = web(page);
        WebViewClient client = web.getWebViewClient();
        // The first link shares LINK's host, and the second carries both aid and mid; the link
        // checked after this loop has only aid, so it goes to the browser screen.
        String[] articles = {"http://feed-service.example/article/n102.html", "https://news.example/a.html?aid=7&mid=9"};
        for (String article : articles) {
            // A true result means the client took over the link and started an activity rather
            // than letting the view load it.
            assertTrue(client.shouldOverrideUrlLoading(web, article));
            Intent details = next(page);
            assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(article, details.getStringExtra("shareLink"));
        }
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/a.html?aid=7"));
        Intent browser = next(page);
        assertEquals(WebEmbActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://news.example/a.html?aid=7", browser.getStringExtra("loadingUrl"));

        // a scheme no app opens is left to the web view
        assertFalse(client.shouldOverrideUrlLoading(web, "unknown-app://open"));
        assertNull(next(page));
    }

    @Test
    public void theShareDialogsTargetReachesSocialShareAndItsResultIsShown() throws Exception {
        NewsDetailsActivity page = open(LINK);
        // the page's script hands its title and cover over
        Object bridge = shadowOf((WebView) web(page).getView()).getJavascriptInterface("androidNative");
        Method passParams = bridge.getClass().getMethod("passParams", String.class);
        // setAccessible lets invoke succeed even when the bridge's class is not public.
        passParams.setAccessible(true);
        passParams.invoke(bridge, "{\"title\":\"页面标题\",\"cover\":\"http://img.example/img/690x388/5.png\"}");

        // Only QQ is installed here, so the WeChat attempt at the end of this test finds no app
        // and reports failure.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        page.findViewById(R.id.img_top_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_qq).performClick();
        // Picking a target dismisses the dialog before the share intent starts.
        assertFalse(dialog.isShowing());
        Intent share = next(page);
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        // The request is read from PlatformBase's static state, which the share click has just
        // set.
        ShareContent content = PlatformBase.getCurrentRequest().shareContent;
        assertEquals(LINK, content.url);
        assertEquals("页面标题", content.title);
        assertEquals("http://img.example/img/690x388/5.png", content.imageUrl);

        // Starting the entry activity with the share intent completes the share; idling lets its
        // result toast appear.
        Robolectric.buildActivity(WXEntryActivity.class, share).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // WeChat is not installed
        page.findViewById(R.id.img_top_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeChatShareLeavesTheSharedSmallImageUsable() throws Exception {
        NewsDetailsActivity page = open(LINK);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The WeChat package is installed with a signature array instead of none.
        weChat.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // a cover within the thumbnail's size, 100x100
        Object bridge = shadowOf((WebView) web(page).getView()).getJavascriptInterface("androidNative");
        Method passParams = bridge.getClass().getMethod("passParams", String.class);
        passParams.setAccessible(true);
        // The 100x100 cover is the size checked against the bitmap's width at the end of this
        // test.
        passParams.invoke(bridge, "{\"title\":\"页面标题\",\"cover\":\"http://img.example/img/100x100/5.png\"}");
        page.findViewById(R.id.img_top_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        ShareContent content = PlatformBase.getCurrentRequest().shareContent;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, next(page)).setup().get();
        // shareHandler is a private field, read through reflection to reach the PlatformBase that
        // downloads the cover.
        Field handler = WXEntryActivity.class.getDeclaredField("shareHandler");
        handler.setAccessible(true);
        // the cover's download has ended when its callback, which shares, has returned
        Dispatcher downloads = ((PlatformBase) handler.get(entry)).getHttpClient().dispatcher();
        // The wait ends once OkHttp's dispatcher has no running calls.
        TestBackend.await(() -> downloads.runningCallsCount() == 0);
        assertEquals(100, content.bitmap.getWidth());
        // The bitmap handed to the share must still be usable after the share callback has
        // returned.
        assertFalse(content.bitmap.isRecycled());
    }

    @Test
    public void theBrowserLoadsItsUrlGoesBackThroughItsHistoryAndAFileInputOpensThePicker() {
        Intent intent = new Intent(app, WebEmbActivity.class).putExtra("loadingUrl", LINK);
        WebEmbActivity browser = Robolectric.buildActivity(WebEmbActivity.class, intent).setup().get();
        X5WebView web = web(browser);
        WebView view = (WebView) web.getView();
        assertEquals(LINK, shadowOf(view).getLastLoadedUrl());

        // the page loaded, then a link on it
        shadowOf(view).pushEntryToHistory(LINK);
        shadowOf(view).pushEntryToHistory("http://feed-service.example/article/n102.html");
        browser.findViewById(R.id.img_title_back).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.img_title_back).performClick();
        assertTrue(browser.isFinishing());

        final Uri[] picked = new Uri[1];
        // The chrome client should start the image picker for a result and later hand the chosen
        // file back through this callback.
        web.getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                picked[0] = uris[0];
            }
        }, null);
        ShadowActivity.IntentForResult picker = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);
        LocalMedia image = new LocalMedia();
        image.setRealPath("/sdcard/DCIM/a.png");
        // putIntentResult builds the picker's result intent; receiveResult delivers it to the
        // activity, which turns the picked image's real path into a file URI.
        shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(image))));
        assertEquals(Uri.parse("file:///sdcard/DCIM/a.png"), picked[0]);
    }
}
