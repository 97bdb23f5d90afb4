package com.teldalin.phoenix.ui.feed;

import android.view.View;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.network.model.news.LayoutType;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.network.model.news.NewsType;
import com.teldalin.phoenix.ui.feed.db.NewsCache;
import com.teldalin.phoenix.ui.feed.db.NewsDatabase;
import com.teldalin.phoenix.ui.feed.db.ReadRecordStore;
import com.teldalin.phoenix.ui.feed.style.ItemViewHolder;
import com.teldalin.phoenix.ui.feed.style.LoaderViewHolder;
import com.teldalin.phoenix.ui.feed.style.TextImageHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** In a JVM of its own: the feed's first use here starts the loading of the read history. */
@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {

    @Before
    public void setUp() {
        // Each test's app has its own files; the helper is made again for them.
        NewsDatabase.instance = null;
    }

    static NewsItemInfo cached(String id, String title) {
        NewsItemInfo item = new NewsItemInfo(LayoutType.SINGLE);
        item.messageId = id;
        item.messageType = NewsType.NEWS;
        item.title = title;
        return item;
    }

    @Test
    public void theCacheShowsBeforeTheNetworkAndRowsReadEarlierAreGrey() throws Exception {
        TestBackend.startApp();
        // more cached rows than the screen shows, so the footer's load-more waits
        List<NewsItemInfo> cache = new ArrayList<>();
        List<String> cachedTitles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            cache.add(cached("c" + i, "缓存新闻" + i));
            cachedTitles.add("缓存新闻" + i);
        }
        NewsCache.saveNews("1001", cache);
        ReadRecordStore.markRead("n102");

        FeedFragment feed = FeedFragmentTest.shownFeed(Robolectric.buildActivity(MainNewActivity.class).setup().get());
        assertEquals(cachedTitles, FeedFragmentTest.titles(feed));
        assertTrue(TestBackend.get().received("/v1/message/list").isEmpty());

        FeedFragmentTest.refresh(feed, 15);
        assertEquals(cachedTitles, FeedFragmentTest.titles(feed).subList(10, 15));
        // 10 news and 2 ads on top, then the loader row over the cached rows
        assertEquals(LoaderViewHolder.class, FeedFragmentTest.holder(feed, 12).getClass());
        int read = RuntimeEnvironment.getApplication().getColor(R.color.color_feed_origin);
        assertTrue(read != title(FeedFragmentTest.holder(feed, 0)).getCurrentTextColor());
        assertEquals(read, title(FeedFragmentTest.holder(feed, 1)).getCurrentTextColor());

        // The divider over the loader row is hidden, and shown again when its holder shows another row.
        TextImageHolder aboveLoader = (TextImageHolder) FeedFragmentTest.holder(feed, 11);
        assertEquals(View.INVISIBLE, aboveLoader.dividerView.getVisibility());
        feed.feedAdapter.onBindViewHolder(aboveLoader, 0);
        assertEquals(View.VISIBLE, aboveLoader.dividerView.getVisibility());
    }

    @Test
    public void trimmingAChannelsCacheDropsOnlyItsOwnOldestRows() {
        NewsDatabase.getInstance(RuntimeEnvironment.getApplication());
        // another channel holds the same id, and an id that id would match as a LIKE pattern
        NewsCache.saveNews("1002", new ArrayList<>(Arrays.asList(cached("a_1", "a_1"), cached("ab1", "ab1"))));
        List<NewsItemInfo> full = new ArrayList<>();
        for (int i = 29; i > 0; i--) {
            full.add(cached("n" + i, "n" + i));
        }
        full.add(cached("a_1", "a_1"));
        NewsCache.saveNews("1001", full);
        NewsCache.saveNews("1001", new ArrayList<>(Collections.singletonList(cached("n30", "n30"))));

        assertEquals(2, NewsCache.loadNews("1002").size());
        List<NewsItemInfo> kept = NewsCache.loadNews("1001");
        assertEquals(30, kept.size());
        assertEquals("n1", kept.get(29).messageId);
    }

    private static TextView title(ItemViewHolder holder) {
        return holder.itemView.findViewById(R.id.feed_item_title);
    }
}
