/*
 * Robolectric tests for the news tab's channel pages, with static helpers that FeedCacheTest
 * reuses. Each test clears NewsDatabase.instance so the database helper is built again for that
 * test's app. openFeed starts the app and main activity and returns the visible FeedFragment.
 * refresh and titles wait for and read the adapter's news rows, and holder scrolls a row into view
 * and returns its view holder. The Rows observer replays the adapter's insert and remove
 * notifications on a copy of its rows, so a test can check that every notification matched the
 * data change.
 */
package com.teldalin.phoenix.ui.feed;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.network.model.app.AdvertConfig;
import com.teldalin.phoenix.network.model.app.AdvertType;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.network.model.news.LayoutType;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.details.NewsDetailsActivity;
import com.teldalin.phoenix.ui.feed.db.NewsDatabase;
import com.teldalin.phoenix.ui.feed.history.ReadHistory;
import com.teldalin.phoenix.ui.feed.style.AdvertItemHolder;
import com.teldalin.phoenix.ui.feed.style.ItemViewHolder;
import com.teldalin.phoenix.ui.feed.style.TextImageHolder;
import com.teldalin.phoenix.ui.feed.style.ThreeImageHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    /**
     * Kept for its colors and its started intents in the tapped-row test.
     */
    private MainNewActivity main;

    @Before
    public void setUp() {
        // Each test's app has its own files; the helper is made again for them.
        NewsDatabase.instance = null;
    }

    /** Starts the app and its main screen; the news tab shows its first channel's page. */
    FeedFragment openFeed() throws Exception {
        TestBackend.startApp();
        main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        return shownFeed(main);
    }

    static FeedFragment shownFeed(MainNewActivity main) {
        // The channel pages belong to the news tab's own fragment manager.
        for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            // Only the channel page the user sees has its visible hint set; if no page has it,
            // null is returned.
            if (f instanceof FeedFragment && f.getUserVisibleHint()) {
                return (FeedFragment) f;
            }
        }
        return null;
    }

    static void refresh(FeedFragment feed, int titles) throws Exception {
        // Idling 500 ms of main-looper time lets the delayed first refresh run before the wait for
        // titles starts.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestBackend.await(() -> titles(feed).size() == titles);
    }

    /** The titles of the news rows, in order. */
    static List<String> titles(FeedFragment feed) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < feed.feedAdapter.getItemCount(); i++) {
            NewsItemInfo item = feed.feedAdapter.getItem(i);
            // Rows without a title, such as ads and the loader, are skipped, so the count covers
            // news rows only.
            if (item.title != null) {
                titles.add(item.title);
            }
        }
        return titles;
    }

    static ItemViewHolder holder(FeedFragment feed, int position) {
        RecyclerView list = feed.refreshView.getRefreshList();
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // again once rows above it (ads) have their height
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // This can return null if the row was not laid out after both scrolls.
        return (ItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static TextView footerText(FeedFragment feed) {
        // Scrolling to the last row binds the footer, which is what starts a load-more.
        return holder(feed, feed.feedAdapter.getItemCount() - 1).itemView.findViewById(R.id.loading_text);
    }

    @Test
    public void aChannelPageShowsTheBackendsItemsInTheirHoldersAndTheNextPageAtTheEnd() throws Exception {
        FeedFragment feed = openFeed();
        refresh(feed, 10);
        StubBackend backend = TestBackend.get();
        // The first list request must be for channel 1001, the first channel.
        assertEquals("1001", backend.received("/v1/message/list").get(0).data().get("channelId").getAsString());
        List<String> news = new ArrayList<>();
        // Expected titles are the NEWS entries of the stub data in order; the first page shows 10
        // of them and load-more adds the remaining 3.
        for (JsonElement e : backend.data("phoenix/messages.json").getAsJsonArray()) {
            if ("NEWS".equals(e.getAsJsonObject().get("messageType").getAsString())) {
                news.add(e.getAsJsonObject().get("title").getAsString());
            }
        }
        assertEquals(news.subList(0, 10), titles(feed));
        TextView note = feed.getView().findViewById(R.id.tv_refresh_note);
        assertTrue(note.isShown() && note.getText().toString().matches("为您推荐了\\d+条新内容"));

        // SINGLE, THREE, BIG, the first ad, three images without layouts
        Class<?>[] holders = {TextImageHolder.class, ThreeImageHolder.class, TextImageHolder.class, AdvertItemHolder.class, ThreeImageHolder.class};
        for (int i = 0; i < holders.length; i++) {
            assertEquals(holders[i], holder(feed, i).getClass());
        }
        assertEquals(news.get(2), ((TextView) holder(feed, 2).itemView.findViewById(R.id.feed_item_title)).getText().toString());
        // A row's picture reaches the app's image pipeline (its decoding needs Robolectric's native graphics, which Linux on Arm lacks).
        ImageRequest picture = ImageRequest.fromUri(feed.feedAdapter.getItem(0).imageList.get(0).url);
        DataSource<CloseableReference<PooledByteBuffer>> bytes = Fresco.getImagePipeline().fetchEncodedImage(picture, null);
        TestBackend.await(bytes::isFinished);
        assertTrue(bytes.hasResult() && bytes.getResult().get().size() > 0);
        // Each newsList ad of the config stands at its index, the first one loaded into its row.
        for (JsonElement ad : backend.data("phoenix/config.json").getAsJsonObject().getAsJsonObject("advertConfig").getAsJsonArray("newsList")) {
            // Each configured ad's index is its adapter position, counting news and ad rows
            // together.
            NewsItemInfo item = feed.feedAdapter.getItem(ad.getAsJsonObject().get("index").getAsInt());
            assertEquals(LayoutType.ADVERT, item.layoutType);
            assertEquals(ad.getAsJsonObject().get("posId").getAsString(), item.paraMap.advertItem.getPosId());
        }
        // The first ad, at position 3, has its view placed in its container.
        assertEquals(1, ((ViewGroup) holder(feed, 3).itemView.findViewById(R.id.advert_container)).getChildCount());

        // Called only for its side effect: binding the footer starts the next page load.
        footerText(feed);
        TestBackend.await(() -> titles(feed).size() == 13);
        assertEquals(news, titles(feed));
        // The following load finds nothing new, and the footer switches to its end text.
        TestBackend.await(() -> footerText(feed).getText().toString().equals("没有更多内容了"));
    }

    /** Replays the adapter's notifications on the rows it had, and checks them against its data. */
    static class Rows extends RecyclerView.AdapterDataObserver {
        final FeedAdapter adapter;
        final List<NewsItemInfo> rows = new ArrayList<>();

        Rows(FeedAdapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(this);
            // Takes the first snapshot right after registering, so later notifications apply to
            // the current rows.
            onChanged();
        }

        @Override
        public void onChanged() {
            rows.clear();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                rows.add(adapter.getItem(i));
            }
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            // new rows, whatever they hold
            rows.addAll(start, java.util.Collections.nCopies(count, (NewsItemInfo) null));
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            rows.subList(start, start + count).clear();
        }

        void check() {
            assertEquals(adapter.getItemCount(), rows.size());
            for (int i = 0; i < rows.size(); i++) {
                // Rows not inserted since the last check must still be the same object at the same
                // position, so a missed or misplaced notification fails here.
                assertTrue("row " + i, rows.get(i) == null || rows.get(i) == adapter.getItem(i));
            }
            // Resnapshots so the next check starts from the adapter's real state.
            onChanged();
        }
    }

    @Test
    public void refreshesGoOnTopAndTheListIsToldExactlyWhichRowsChanged() throws Exception {
        FeedFragment feed = openFeed();
        refresh(feed, 10);
        Rows rows = new Rows(feed.feedAdapter);
        List<NewsItemInfo> news = new ArrayList<>();
        // The first refresh over news adds a loader row under its batch, the second moves it.
        for (String batch : new String[]{"a", "b"}) {
            news = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                news.add(FeedCacheTest.cached(batch + i, batch + i));
            }
            // Passing true puts the batch on top: after batch a the list is a0, a1, a2, loader,
            // old rows; after batch b it is b0, b1, b2, loader, a0, so a0 sits at 4.
            feed.feedAdapter.appendItems(news, true);
            rows.check();
            assertEquals(batch + "0", feed.feedAdapter.getItem(0).title);
        }
        assertEquals("a0", feed.feedAdapter.getItem(4).title);

        feed.feedAdapter.replaceItems(news.subList(0, 2), true);
        rows.check();
        // Two replaced items plus one more row give a count of 3.
        assertEquals(3, feed.feedAdapter.getItemCount());
        // Replacing with null must also leave notifications and data in agreement.
        feed.feedAdapter.replaceItems(null, true);
        rows.check();
    }

    private static NewsItemInfo ad(String posId) {
        NewsItemInfo item = new NewsItemInfo(LayoutType.ADVERT);
        item.paraMap = new NewsItemInfo.Extra();
        item.paraMap.advertItem = new AdvertConfig.AdvertItem();
        item.paraMap.advertItem.setType(AdvertType.AD_GDT);
        item.paraMap.advertItem.setPosId(posId);
        return item;
    }

    @Test
    public void anAdRowBoundAgainBeforeItsLoadEndsLeavesTheResultWithTheItemThatAskedForIt() throws Exception {
        FeedFragment feed = openFeed();
        // One holder is made and bound to two items in turn, the way a recycled row is rebound
        // during scrolling.
        ItemViewHolder row = feed.feedAdapter.createHolder(feed.refreshView.getRefreshList(), 4);
        // no position id: the load fails, and that item may ask again
        NewsItemInfo failing = ad("");
        NewsItemInfo loading = ad("4000000001");
        row.bind(failing);
        row.bind(loading);
        ShadowLooper.idleMainLooper();
        // The failed item's loading flag is cleared, so it can ask again, while the item bound
        // last keeps its load in progress.
        assertFalse(failing.paraMap.advertLoading);
        assertTrue(loading.paraMap.advertLoading);
    }

    @Test
    public void aFailedLoadMoreShowsTheErrorFooterAndATapOnItLoadsTheNextPage() throws Exception {
        FeedFragment feed = openFeed();
        refresh(feed, 10);
        StubBackend backend = TestBackend.get();
        JsonElement messages = backend.data("phoenix/messages.json");
        // An empty object in place of the message list makes the next page load fail; the finally
        // block restores the data so the retry succeeds.
        backend.setData("phoenix/messages.json", new JsonObject());
        try {
            TestBackend.await(() -> footerText(feed).getText().toString().equals("加载失败，点击重试"));
        } finally {
            backend.setData("phoenix/messages.json", messages);
        }
        // Tapping the error footer retries, and the page brings the remaining 3 news rows.
        footerText(feed).performClick();
        TestBackend.await(() -> titles(feed).size() == 13);
    }

    @Test
    public void aTappedRowTurnsGreyAndOpensItsDetailsWithItsLink() throws Exception {
        FeedFragment feed = openFeed();
        refresh(feed, 10);
        NewsItemInfo item = feed.feedAdapter.getItem(0);
        ItemViewHolder row = holder(feed, 0);
        TextView title = row.itemView.findViewById(R.id.feed_item_title);
        assertEquals(main.getColor(R.color.color_feed_title), title.getCurrentTextColor());

        row.itemView.performClick();
        // The click turns the title to the read color and records the id in ReadHistory.
        assertEquals(main.getColor(R.color.color_feed_origin), title.getCurrentTextColor());
        assertTrue(ReadHistory.isRead(item.messageId));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details link is built from the item's messageId on the stub feed host.
        String link = "http://feed-service.example/article/" + item.messageId + ".html";
        assertEquals(link, details.getStringExtra("shareLink"));
        assertEquals(item.title, details.getStringExtra("newsTitle"));
        assertEquals("http://img.example/img/240x160/1.png", details.getStringExtra("imageUrl"));
    }
}
