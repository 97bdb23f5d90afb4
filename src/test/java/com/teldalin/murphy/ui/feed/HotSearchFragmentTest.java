/*
 * Tests for the "问答" channel page, HotSearchFragment, inside MurphyNewsActivity, run under
 * Robolectric against a stub backend. openQa opens the activity, moves the pager to that page and
 * finds the fragment's list and pull wrapper through the nested fragment managers, so every test
 * must call it before touching list or pull. Some tests first call answerQa, which scripts the
 * answers for the channel's list requests and records each request's retried flag. The tests cover
 * the card that heads the list, ad rows at fixed positions, the footer's failure and end states,
 * end-only pulls, adapter change notices and the detail screens that rows open.
 */
package com.teldalin.murphy.ui.feed;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.teldalin.murphy.MurphyTests;
import com.teldalin.murphy.http.model.news.LayoutType;
import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.sdk.content.MurphyNewsActivity;
import com.teldalin.murphy.ui.details.ad.KsVideoDetailsActivity;
import com.teldalin.murphy.ui.details.ad.LetoGameActivity;
import com.teldalin.murphy.ui.details.news.HotSearchDetailsActivity;
import com.teldalin.murphy.utils.ConfigManager;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.murphy.widget.pulltorefresh.PtrRecyclerView;
import com.ledong.lib.minigame.GameCenterHomeFragment;
import com.teldalin.phoenix.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonArray;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotSearchFragmentTest {

    private StubBackend backend;
    private Application app;
    /**
     * Set by openQa, together with list and pull; they stay null until that call.
     */
    private MurphyNewsActivity activity;
    private RecyclerView list;
    /**
     * The pull wrapper of the page's list; its parent also holds the bottom ad_container.
     */
    private PtrRecyclerView pull;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start().useAsProxy();
        app = MurphyTests.initSdk();
        TestBackend.await(() -> ConfigManager.getConfig(app) != null);
        // The ad SDKs, initialised as the host app does (Kuaishou with the app's empty id).
        KsAdSDK.init(app, new SdkConfig.Builder().appId("").build());
        GDTAdSdk.init(app, "1110000001");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the news screen on its "问答" page and waits for the page's first rows. */
    private void openQa() throws Exception {
        activity = Robolectric.buildActivity(MurphyNewsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(ResourceUtils.getId(app, "murphy_news_pager"));
        // The pager has no adapter until the channels load, so setCurrentItem(1) has to wait for
        // this.
        TestBackend.await(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        // The activity's first fragment hosts the pager pages, and the 问答 page lives in that
        // fragment's child manager.
        Fragment news = activity.getSupportFragmentManager().getFragments().get(0);
        // The page fragment and its view come up only as the looper runs, so the wait checks both
        // before any findViewById.
        TestBackend.await(() -> qaPage(news) != null && qaPage(news).getView() != null);
        list = qaPage(news).getView().findViewById(android.R.id.list);
        pull = qaPage(news).getView().findViewById(ResourceUtils.getId(app, "feed_list"));
    }

    /**
     * Returns the first HotSearchFragment in the host's child fragments, or null while none has
     * been added yet.
     */
    private static HotSearchFragment qaPage(Fragment news) {
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (f instanceof HotSearchFragment) {
                return (HotSearchFragment) f;
            }
        }
        return null;
    }

    private View row(String text) {
        // Gives the whole row view that holds the text. The text must be on screen, because the
        // search goes through the list's child views.
        return list.findContainingItemView(MurphyTests.findText(list, text));
    }

    /**
     * Scrolling to the top first means each call moves the list to its end anew, which the footer
     * test needs when it calls this a second time to ask for another page.
     */
    private void showEnd() {
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /** Answers the "问答" channel's list requests with the given answers in turn, the other channels with none. */
    private List<String> answerQa(Object... answers) {
        // The stub's handler adds to this list while the test reads it, and the handler runs apart
        // from the test thread (it can block on a latch while the test goes on), so the list is
        // synchronized.
        List<String> retried = Collections.synchronizedList(new ArrayList<>());
        backend.route("/murphy/v1/news/list", request -> {
            if (!"qa".equals(request.query.get("channelId"))) {
                return StubBackend.ok(new JsonArray());
            }
            // The recorded value is the request's "retried" query parameter as a string, so the
            // tests compare it with "false" and "true".
            retried.add(request.query.get("retried"));
            return answers[Math.min(retried.size(), answers.length) - 1];
        });
        return retried;
    }

    private JsonArray qaItems() {
        return backend.data("murphy/news.json").getAsJsonObject().getAsJsonArray("qa");
    }

    private List<NewsItemInfo> qaNews() {
        return new Gson().fromJson(qaItems(), new TypeToken<List<NewsItemInfo>>() {}.getType());
    }

    @Test
    public void showsTheZhiHuCardAndTheItemsAndOpensARowsDetails() throws Exception {
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "为什么秋天的天空看起来更蓝？") != null);
        assertNotNull(MurphyTests.findText(list, "有哪些让你相见恨晚的生活小技巧？"));
        // The impression path and "/zhihu" are each awaited at exactly one request, so the card
        // must load once and report its impression once.
        TestBackend.await(() -> backend.received("/zhihu/track/imp/zh-feed-01").size() == 1);
        TestBackend.await(() -> backend.received("/zhihu").size() == 1);

        assertEquals("http://news-sdk.example/murphy/page/q1", openedPage("为什么秋天的天空看起来更蓝？", "为什么秋天的天空看起来更蓝？"));
    }

    @Test
    public void theZhiHuCardOpensItsLandingPage() throws Exception {
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "有哪些让你相见恨晚的生活小技巧？") != null);
        // The card's page is an item of the backend's data.
        assertEquals("http://news-sdk.example/murphy/page/q3", openedPage("有哪些让你相见恨晚的生活小技巧？", "如何挑选一个好西瓜？"));
    }

    /** Taps the row and returns the URL its details screen loads, checking the page shows the title. */
    private String openedPage(String row, String pageTitle) throws Exception {
        // The row is tapped, and the started Intent is then used to build the details activity for
        // real.
        row(row).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotSearchDetailsActivity.class.getName(), details.getComponent().getClassName());
        HotSearchDetailsActivity page = Robolectric.buildActivity(HotSearchDetailsActivity.class, details).setup().get();
        // The WebView is added to web_container some time after setup, so the wait checks both
        // that the container exists and that it has a child.
        TestBackend.await(() -> page.findViewById(ResourceUtils.getId(app, "web_container")) != null
                && ((android.view.ViewGroup) page.findViewById(ResourceUtils.getId(app, "web_container"))).getChildCount() > 0);
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(ResourceUtils.getId(app, "web_container"))).getChildAt(0);
        // The page the WebView last loaded is fetched again over HTTP. This proves the URL answers
        // with 200 and shows the expected title in an h1.
        HttpURLConnection item = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, item.getResponseCode());
        assertTrue(new String(item.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + pageTitle + "</h1>"));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theKuaishouEntryRowOpensTheVideoScreen() throws Exception {
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "短视频") != null);
        ((View) MurphyTests.findText(list, "短视频").getParent()).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KsVideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The started screen must get the position id from the config in the ksVideoPosId extra,
        // and must then show the same entry in its ks_container.
        assertEquals("5000009", next.getStringExtra("ksVideoPosId"));
        KsVideoDetailsActivity video = Robolectric.buildActivity(KsVideoDetailsActivity.class, next).setup().get();
        assertNotNull(MurphyTests.findText(video.findViewById(ResourceUtils.getId(app, "ks_container")), "短视频"));
    }

    @Test
    public void adRowsStandAtTheirConfiguredPositions() throws Exception {
        openQa();
        // Both the ad row and the video entry row are filled in later, so the positions are read
        // only after both show.
        TestBackend.await(() -> MurphyTests.findText(list, "广告") != null && MurphyTests.findText(list, "短视频") != null);
        // After the ZhiHu card: the Kuaishou row at ksVideoPos 1, the feed ad at adPosition 3.
        assertEquals(0, list.getChildAdapterPosition(row("有哪些让你相见恨晚的生活小技巧？")));
        assertEquals(1, list.getChildAdapterPosition(row("短视频")));
        assertEquals(2, list.getChildAdapterPosition(row("为什么秋天的天空看起来更蓝？")));
        assertEquals(3, list.getChildAdapterPosition(row("广告")));
    }

    @Test
    public void anEmptyListIsAskedForOnceMore() throws Exception {
        // The empty first answer is requested with retried=false; the page asks once more with
        // retried=true and gets the items.
        List<String> retried = answerQa(StubBackend.ok(new JsonArray()), StubBackend.ok(qaItems()));
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "为什么秋天的天空看起来更蓝？") != null);
        assertEquals(Arrays.asList("false", "true"), retried.subList(0, 2));
    }

    @Test
    public void theFooterShowsAFailedPageThenTheEnd() throws Exception {
        // The script is first page, then a 500 for the next page, then an empty answer that
        // repeats. The recorded flags false, false, false, true follow from it: the first page,
        // the failed page, the empty page, and its one retry, which gets the last answer again.
        List<String> retried = answerQa(StubBackend.ok(qaItems()), new StubBackend.Response(500, "text/plain", new byte[0]),
                StubBackend.ok(new JsonArray()));
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "为什么秋天的天空看起来更蓝？") != null);
        // The 500 turns the footer into its retry text instead of ending the list.
        showEnd();
        TestBackend.await(() -> MurphyTests.findText(list, "加载失败，上滑重试") != null);
        // At the end again: an empty page, asked for once more, ends the list.
        showEnd();
        TestBackend.await(() -> MurphyTests.findText(list, "没有更多内容了") != null);
        assertEquals(Arrays.asList("false", "false", "false", "true"), retried);
    }

    @Test
    public void aPullAtTheEndEndsWithTheNextPageOrAtOnceWhenNoneIsLeft() throws Exception {
        List<String> retried = answerQa(StubBackend.ok(qaItems()), StubBackend.ok(new JsonArray()));
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "为什么秋天的天空看起来更蓝？") != null);

        // the next page is held back until the pull at the end has started
        CountDownLatch pulled = new CountDownLatch(1);
        StubBackend.Route[] pages = new StubBackend.Route[1];
        // The handler blocks for up to 20 s on the latch and then passes the request to
        // pages[0].handle. The array lets the lambda reach the Route that route returns.
        pages[0] = backend.route("/murphy/v1/news/list", request -> {
            pulled.await(20, TimeUnit.SECONDS);
            return pages[0].handle(request);
        });
        showEnd();
        MurphyTests.drag(pull, 450, 50);
        // Refreshing is asserted while the page is still held back, which shows that the pull
        // started before the answer came.
        assertTrue(pull.isRefreshing());
        pulled.countDown();
        TestBackend.await(() -> !pull.isRefreshing());

        // no page left: the pull ends at once, asking for none
        TestBackend.await(() -> MurphyTests.findText(list, "没有更多内容了") != null);
        // Once the footer shows the end, a further pull must neither show as refreshing nor send a
        // request, so the count of recorded requests stays the same.
        int asked = retried.size();
        MurphyTests.drag(pull, 450, 50);
        assertFalse(pull.isRefreshing());
        ShadowLooper.idleMainLooper();
        assertEquals(asked, retried.size());
    }

    @Test
    public void theListFollowsItsRowsAndARowOpensItsOwnItem() throws Exception {
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "为什么秋天的天空看起来更蓝？") != null);
        HotSearchAdapter adapter = (HotSearchAdapter) list.getAdapter();
        // After each change below, notified[0] must equal getItemCount, so the adapter's notices
        // account for every row it adds or removes.
        int[] notified = MurphyTests.followNotices(adapter);
        adapter.setItems(qaNews().subList(0, 2));
        assertEquals(adapter.getItemCount(), notified[0]);
        adapter.setItems(new ArrayList<>());
        assertEquals(adapter.getItemCount(), notified[0]);
        // the header shown, then rows put before it
        adapter.setHeaderVisible(true);
        adapter.prependItems(qaNews());
        assertEquals(adapter.getItemCount(), notified[0]);
        ShadowLooper.idleMainLooper();

        // a row put before shown rows, the loader after it: a shown row opens its own item
        adapter.prependItems(qaNews().subList(3, 4));
        assertEquals(adapter.getItemCount(), notified[0]);
        ShadowLooper.idleMainLooper();
        row("如何挑选一个好西瓜？").performClick();
        assertEquals("q3", shadowOf(activity).getNextStartedActivity().getStringExtra("messageId"));
    }

    @Test
    public void rowsOfThreeImagesAndVideosShow() throws Exception {
        JsonArray items = qaItems();
        // Item 0 becomes a three-image row and item 1 a video row. Scrolling to position 4 makes
        // sure those rows are bound without a failure before the later title is found.
        items.get(0).getAsJsonObject().addProperty("layoutType", "THREE");
        items.get(1).getAsJsonObject().addProperty("messageType", "VIDEO");
        answerQa(StubBackend.ok(items));
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "为什么秋天的天空看起来更蓝？") != null);
        list.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        assertNotNull(MurphyTests.findText(list, "每天走一万步真的有必要吗？"));
    }

    @Test
    public void aZhiHuCardWithoutImagesOrTrackersStillHeadsTheList() throws Exception {
        // The card data loses its img and tracker fields before the page opens. The card's title
        // must still show above the items.
        JsonArray cards = backend.data("murphy/zhihu.json").getAsJsonArray();
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).getAsJsonObject().remove("img");
            cards.get(i).getAsJsonObject().remove("tracker");
        }
        backend.setData("murphy/zhihu.json", cards);
        openQa();
        TestBackend.await(() -> MurphyTests.findText(list, "为什么秋天的天空看起来更蓝？") != null);
        assertNotNull(MurphyTests.findText(list, "有哪些让你相见恨晚的生活小技巧？"));
    }

    @Test
    public void theBottomBannersCloseOffersItsDislikeReasons() throws Exception {
        // TTAdSdk is set up only for this test, since the bottom banner needs it.
        TTAdSdk.init(app, new TTAdConfig.Builder().appId("tt-app-01").build());
        openQa();
        // The banner's container is a sibling of the pull wrapper, in the same parent view, not a
        // row of the list.
        View banner = ((View) pull.getParent()).findViewById(ResourceUtils.getId(app, "ad_container"));
        TestBackend.await(() -> MurphyTests.findText(banner, "×") != null);
        MurphyTests.findText(banner, "×").performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(MurphyTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不感兴趣"));
    }

    @Test
    public void theGameScreenKeepsOneGameListWhenRecreated() {
        // recreate() destroys the activity and brings it back with its saved fragments restored.
        // If a game list were added again in onCreate, there would be two, so exactly one is
        // expected.
        LetoGameActivity games = Robolectric.buildActivity(LetoGameActivity.class).setup().recreate().get();
        int lists = 0;
        for (Fragment f : games.getSupportFragmentManager().getFragments()) {
            lists += f instanceof GameCenterHomeFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }
}
