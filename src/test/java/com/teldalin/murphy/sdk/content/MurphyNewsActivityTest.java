/*
 * Tests for the news screen MurphyNewsActivity, run under Robolectric against a stub backend that
 * each test starts as the proxy and stops afterwards. Each test opens the activity, waits on
 * TestBackend.await until the ViewPager has an adapter, and then reads the first channel's page.
 * The tests check the channel tabs and first rows, removing a row when its details screen returns
 * the remove flag, the pull-to-refresh that works only from the list's end, and that FeedAdapter's
 * change notices keep up with replaced and prepended rows.
 */
package com.teldalin.murphy.sdk.content;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldalin.murphy.MurphyTests;
import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.feed.FeedAdapter;
import com.teldalin.murphy.ui.details.web.WebEmbActivity;
import com.teldalin.murphy.utils.ConfigManager;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.murphy.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.ui.widget.indicator.TabPagerIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MurphyNewsActivityTest {

    /**
     * A new stub is created for each test in setUp, and tearDown stops it, so routes one test adds
     * never reach the next.
     */
    private StubBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stub has to be the proxy before initSdk runs, so that the SDK's first config request
        // already goes to it.
        backend = StubBackend.start().useAsProxy();
        app = MurphyTests.initSdk();
        // The activity reads the remote config when it opens, so every test waits here until
        // ConfigManager has loaded one.
        TestBackend.await(() -> ConfigManager.getConfig(app) != null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void showsTheBackendsChannelsAndTheFirstChannelsNews() throws Exception {
        MurphyNewsActivity activity = Robolectric.buildActivity(MurphyNewsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(ResourceUtils.getId(app, "murphy_news_pager"));
        // The pager gets its adapter only after the channels arrive, so the tabs and pages are
        // read after this wait and not before.
        TestBackend.await(() -> pager.getAdapter() != null);

        TabPagerIndicator tabs = activity.findViewById(ResourceUtils.getId(app, "murphy_news_tabs"));
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The indicator holds its tabs in a LinearLayout as its first child, so the child count
        // gives the number of channels: three here, with the second titled 问答.
        LinearLayout tabRow = (LinearLayout) tabs.getChildAt(0);
        assertEquals(3, tabRow.getChildCount());
        assertEquals("问答", ((TextView) tabRow.getChildAt(1)).getText().toString());

        // Child 0 of the pager is the first channel's page, and waiting for more than one row
        // gives its first page time to bind.
        RecyclerView list = pager.getChildAt(0).findViewById(android.R.id.list);
        TestBackend.await(() -> list.getChildCount() > 1);
        String text = MurphyTests.texts(list);
        assertTrue(text, text.contains("城市绿道全线贯通，周末骑行人数创新高"));
        assertTrue(text, text.contains("秋季赏枫地图出炉，这些地方值得一去"));
    }

    @Test
    public void aRowIsRemovedWhenItsDetailsAskForIt() throws Exception {
        MurphyNewsActivity activity = Robolectric.buildActivity(MurphyNewsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(ResourceUtils.getId(app, "murphy_news_pager"));
        TestBackend.await(() -> pager.getAdapter() != null);
        RecyclerView list = pager.getChildAt(0).findViewById(android.R.id.list);
        String title = "城市绿道全线贯通，周末骑行人数创新高";
        TestBackend.await(() -> MurphyTests.findText(list, title) != null);
        // The count is taken before the click, so the check below proves that exactly one row
        // went.
        int count = list.getAdapter().getItemCount();

        list.findContainingItemView(MurphyTests.findText(list, title)).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebEmbActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("http://news-sdk.example/murphy/page/r1", details.getStringExtra("loadingUrl"));
        // The details screen's result is fed back by hand as RESULT_OK with newsDetailsRemove set,
        // and the idle lets the activity act on it before the count is checked.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent().putExtra("newsDetailsRemove", true));
        ShadowLooper.idleMainLooper();

        assertEquals(count - 1, list.getAdapter().getItemCount());
        assertNull(MurphyTests.findText(list, title));
    }

    @Test
    public void theNewsListPullsFromItsEndOnlyAndThePullEndsWithTheNextPage() throws Exception {
        MurphyNewsActivity activity = Robolectric.buildActivity(MurphyNewsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(ResourceUtils.getId(app, "murphy_news_pager"));
        TestBackend.await(() -> pager.getAdapter() != null);
        // The pull wrapper and the RecyclerView it hands out through getRefreshList are the same
        // list seen two ways: the drag goes to the wrapper, the scrolling to the list.
        PtrRecyclerView pull = pager.getChildAt(0).findViewById(ResourceUtils.getId(app, "feed_list"));
        RecyclerView list = (RecyclerView) pull.getRefreshList();
        TestBackend.await(() -> list.getChildCount() > 1);

        // With the list still at its top, a drag from 50 to 450 must not start a refresh, because
        // pulls begin only at the end.
        MurphyTests.drag(pull, 50, 450);
        assertFalse(pull.isRefreshing());

        // the next page is held back until the pull at the end has started
        CountDownLatch pulled = new CountDownLatch(1);
        // The one-element array lets the handler reach the Route that backend.route returns, since
        // a lambda can't name a variable inside its own initializer. The handler blocks for up to
        // 20 s on the latch and then passes the request on to pages[0].handle.
        StubBackend.Route[] pages = new StubBackend.Route[1];
        pages[0] = backend.route("/murphy/v1/news/list", request -> {
            pulled.await(20, TimeUnit.SECONDS);
            return pages[0].handle(request);
        });
        // Scrolling to the last row and idling lets the layout settle, so the reverse drag, from
        // 450 to 50, begins at the end. Refreshing is asserted while the page is still held back,
        // and only then is the latch released.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        MurphyTests.drag(pull, 450, 50);
        assertTrue(pull.isRefreshing());
        pulled.countDown();
        TestBackend.await(() -> !pull.isRefreshing());
    }

    @Test
    public void theNewsListFollowsItsRowsWhenTheyAreReplacedOrPutFirst() throws Exception {
        MurphyNewsActivity activity = Robolectric.buildActivity(MurphyNewsActivity.class).setup().get();
        ViewPager pager = activity.findViewById(ResourceUtils.getId(app, "murphy_news_pager"));
        TestBackend.await(() -> pager.getAdapter() != null);
        RecyclerView list = pager.getChildAt(0).findViewById(android.R.id.list);
        TestBackend.await(() -> list.getChildCount() > 1);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // notified[0] must equal getItemCount after every change below, so each replace and
        // prepend has to announce exactly the rows it adds or removes, including a replace with an
        // empty list.
        int[] notified = MurphyTests.followNotices(adapter);

        adapter.replaceItems(news().subList(0, 2));
        assertEquals(adapter.getItemCount(), notified[0]);
        adapter.replaceItems(new ArrayList<>());
        assertEquals(adapter.getItemCount(), notified[0]);
        // the header shown, then rows put before it
        adapter.setHeaderShown(true);
        adapter.prependItems(news());
        assertEquals(adapter.getItemCount(), notified[0]);
        ShadowLooper.idleMainLooper();
        assertTrue(MurphyTests.texts(list).contains("秋季赏枫地图出炉，这些地方值得一去"));
    }

    /**
     * Parses the "recommend" array of the stub's murphy/news.json into NewsItemInfo objects; the
     * TypeToken keeps the element type that the generic List would otherwise lose.
     */
    private List<NewsItemInfo> news() {
        return new Gson().fromJson(backend.data("murphy/news.json").getAsJsonObject().getAsJsonArray("recommend"),
                new TypeToken<List<NewsItemInfo>>() {}.getType());
    }
}
