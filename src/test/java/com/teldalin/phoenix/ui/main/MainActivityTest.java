/*
 * Robolectric tests that drive MainActivity against the shared stub backend from TestBackend.
 * setUp builds a fresh, fully set-up activity for each test and records how many news-list
 * requests the backend has already seen. The tests then tap the bottom feature buttons, send a new
 * intent or recreate the activity. They check which fragment in the R.id.fragments container is
 * shown and what the backend's data put on screen. Loads that finish later are waited for with
 * TestBackend.await, and posted main-thread work is run through ShadowLooper.
 */
package com.teldalin.phoenix.ui.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.ui.details.WebEmbActivity;
import com.teldalin.phoenix.ui.search.SearchListActivity;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubBackend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Count of "/v1/message/list" requests recorded before this test's activity was built; the
     * refresh test compares the live count against it to tell its own requests from earlier tests'
     * requests.
     */
    private int newsRequests;

    @Before
    public void setUp() throws Exception {
        TestBackend.startApp();
        backend = TestBackend.get();
        // The JVM keeps one backend for all tests of the class.
        newsRequests = newsRequests();
        // setup() takes the activity through create, start and resume, so the first tab fragment
        // and its views exist before any test step runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The tab fragment shown in the activity's container. */
    private Fragment shownTab() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in the R.id.fragments container count, and the first one not hidden
            // is returned; if every tab fragment is hidden or none exists, the result is null.
            if (fragment.getId() == R.id.fragments && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void skipMainTabSwitchesToTheVideoTabWithTheBackendsChannels() throws Exception {
        // The activity is paused before the new intent and resumed after it, as when the platform
        // delivers an intent to a running activity, so the resume sees the "skipMainTab" extra.
        controller.pause();
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("skipMainTab", "videoTab"));
        controller.resume();
        // The channel strip is filled once the backend answers, so the test waits for the video
        // tabs view before reading anything from it.
        TestBackend.await(() -> main.findViewById(R.id.video_tabs) != null);

        Fragment tab = shownTab();
        assertTrue(tab instanceof MainFragment);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.video_top_view).getVisibility());
        // The second feature button's first child is selected and the first button's is not: the
        // bottom bar moved off the first tab along with the shown fragment.
        assertTrue(((ViewGroup) main.featuresLayout.getChildAt(1)).getChildAt(0).isSelected());
        assertFalse(((ViewGroup) main.featuresLayout.getChildAt(0)).getChildAt(0).isSelected());
        // The backend lists three video channels; the shipped default lists two.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.video_tabs)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("美食", ((TextView) tabs.getChildAt(2)).getText().toString());
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragmentPerTabAndShowsTheTappedOne() throws Exception {
        // Tapping the third button before recreating makes a second tab fragment that the fragment
        // manager must restore, so the check below can catch a duplicate.
        main.featuresLayout.getChildAt(2).performClick();
        controller.recreate();
        main = controller.get();
        main.featuresLayout.getChildAt(0).performClick();
        // Runs the fragment transaction that the tap posted, so the fragment list below reflects
        // the tap.
        ShadowLooper.idleMainLooper();

        List<String> tabs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fragments) {
                tabs.add(fragment.getTag());
            }
        }
        // Exactly two tags, in the manager's order: the restored news and center fragments, with
        // no second news fragment added by the tap after recreation.
        assertEquals(Arrays.asList("fragment:news", "fragment:center"), tabs);
        Fragment news = shownTab();
        assertTrue(news instanceof MainFragment);
        // The news tab's pages belong to its NewsFragment and show in its pager.
        ViewGroup pager = news.getView().findViewById(R.id.news_pager);
        // The feed list appears inside the pager only once the page has been built, which can
        // happen after the click returns.
        TestBackend.await(() -> pager.findViewById(R.id.feed_list) != null);
        // One child fragment means the restored news page was reused rather than joined by a new
        // one.
        assertEquals(1, news.getChildFragmentManager().getFragments().size());
    }

    private int newsRequests() {
        // The stub backend's log of requests to the news-list path; its size is the number served
        // so far.
        return backend.received("/v1/message/list").size();
    }

    @Test
    public void tappingTheShownNewsTabAgainRefreshesItsFeed() throws Exception {
        PullToRefreshBase<?> feed = main.findViewById(R.id.feed_list);
        // The feed's first refresh is posted 500 ms after it shows.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Waits until a news request newer than setUp's snapshot has been served and the first
        // refresh has ended, so isRefreshing below can only come from the tap.
        TestBackend.await(() -> newsRequests() > newsRequests && !feed.isRefreshing());

        // The news list is held back until the check, so the refresh can't end before it.
        CountDownLatch held = new CountDownLatch(1);
        // A one-element array lets the lambda, built before backend.route returns, call the route
        // that the call replaces and returns.
        StubBackend.Route[] messages = new StubBackend.Route[1];
        messages[0] = backend.route("/v1/message/list", request -> {
            // The request stays blocked until the latch is released or ten seconds pass, then the
            // earlier route answers it as usual.
            held.await(10, TimeUnit.SECONDS);
            return messages[0].handle(request);
        });
        try {
            main.featuresLayout.getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            // The refresh must still be running, because its list response cannot arrive while the
            // latch is held.
            assertTrue(feed.isRefreshing());
        } finally {
            // The latch is released and the previous route put back even if the assertion fails,
            // so no request stays blocked and later tests get the normal route.
            held.countDown();
            backend.route("/v1/message/list", messages[0]);
        }
    }

    @Test
    public void theSearchBarListsTheBackendsHotWordsAndAWordOpensItsPage() throws Exception {
        main.findViewById(R.id.news_top_search_layout).performClick();
        // The tap only records the started intent; the search screen is then built by hand from
        // that intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), next.getComponent().getClassName());

        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
        ListView list = search.findViewById(R.id.search_hot_list);
        // The expected words come from the same data file the backend serves, so the count and the
        // second word follow that file.
        JsonArray words = backend.data("phoenix/hotwords.json").getAsJsonArray();
        // The hot-word list is filled after the backend answers, so the test waits until it holds
        // as many items as the file.
        TestBackend.await(() -> list.getCount() == words.size());
        // The item at position 1 is the word string itself, equal to the "vocabulary" field of the
        // second entry.
        assertEquals(words.get(1).getAsJsonObject().get("vocabulary").getAsString(), list.getItemAtPosition(1));

        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(WebEmbActivity.class.getName(), page.getComponent().getClassName());
        // The clicked word's page address must reach WebEmbActivity in its "loadingUrl" extra.
        assertEquals("http://feed-service.example/article/n102.html", page.getStringExtra("loadingUrl"));
    }
}
