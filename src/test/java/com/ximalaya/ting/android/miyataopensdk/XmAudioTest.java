/*
 * Robolectric tests of the SDK's audio screens against a StubBackend that is started afresh for
 * each test, used as a proxy and stopped afterwards. openMain starts the SDK's main screen from a
 * host activity and builds it from the recorded intent. moduleRows waits until the home list is
 * bound and renders each row as one "|"-joined text, and names removes counts and ad labels from
 * such a text. The tests cover module order and album placement, showing the cached home page
 * before and after network failures, fallbacks when a module or ad config is missing, and the play
 * page opened from an album row with its similar albums, playback, subscribing and the return to
 * the home page.
 */
package com.ximalaya.ting.android.miyataopensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.miyataopensdk.adapter.RecommendAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.data.HomePageDataManager;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubbackend.StubBackend;

/** The audio tab: the SDK's main screen with the backend's home page, and the play page opened from it. */
@RunWith(RobolectricTestRunner.class)
public class XmAudioTest {
    /**
     * A fresh stub backend for each test; tests replace its routes and data files, and tearDown
     * stops it.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start().useAsProxy();
        XmUISdk.getInstance().init(RuntimeEnvironment.getApplication(),
                new a.a_2("", "", "com.teldalin.phoenix", "6375").a(true).b(true).a());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void novelTabShowsHomePageModulesWithTheirAlbums() throws Exception {
        TestBackend.startApp();
        backend.useAsProxy();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Tab index 2 starts the SDK's MainActivity; openMain(main) picks up that recorded start.
        main.switchTab(2, true);
        MainActivity activity = openMain(main);
        List<String> rows = moduleRows(activity);
        assertEquals("首页", ((TextView) ((ViewGroup) activity.findViewById(R.id.main_rl_title_bar)).getChildAt(0)).getText().toString());
        // Eight rows: the adapter's items minus its footer views.
        assertEquals(8, rows.size());
        String[] titles = {"最近收听", "今日推荐", "分类", "热门专辑", "相声评书", "有声小说", "推广", "极速听"};
        for (int i = 0; i < titles.length; i++) {
            // startsWith is used because each row's text begins with the module title, followed by
            // the texts of its albums.
            assertTrue(rows.get(i), rows.get(i).startsWith(titles[i]));
        }
        assertTrue(rows.get(3).contains("星海·有声剧") && rows.get(3).contains("茶馆相声精选"));
        // each window and content list gets the promoted albums of its own category
        assertEquals("相声评书|茶馆相声精选|胡同相声小会|老街评书·江湖旧事", names(rows.get(4)));
        assertEquals("有声小说|雾巷夜谈|星海·有声剧|黄土坡上的日子", names(rows.get(5)));
    }

    @Test
    public void cachedHomePageIsShownBeforeTheNetwork() throws Exception {
        // The first open fills the cache from the backend; its rows are read only to wait until it
        // is bound.
        moduleRows(openMain());
        // the network answers (with an error) only once the cached rows have been checked
        CountDownLatch network = new CountDownLatch(1);
        // From here on, the home request is held until the latch is released or 20 seconds pass,
        // and then fails with a 500.
        backend.route("/miyata/homepage", request -> {
            network.await(20, TimeUnit.SECONDS);
            return new StubBackend.Response(500, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
        });
        // Clears recorded toasts, so the count checked below covers only this open.
        ShadowToast.reset();
        MainActivity activity = openMain();
        List<String> rows = moduleRows(activity);
        assertEquals(8, rows.size());
        assertTrue(rows.get(4).contains("胡同相声小会"));
        // Two requests have arrived, the first open's and this open's held one, so the rows
        // checked above came from the cache.
        TestBackend.await(() -> backend.received("/miyata/homepage").size() >= 2);
        network.countDown();
        ShadowLooper.idleMainLooper();
        // The failure that comes after the cache was shown raises no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // a pull-to-refresh goes to the network; once it has failed, a retry shows the cache again
        RefreshLoadMoreListView listView = (RefreshLoadMoreListView) activity.findViewById(R.id.main_listview);
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and an up half the list height lower, sharing one down time, act as a
        // pull to refresh.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10 + listView.getHeight() / 2f, 0));
        String netError = activity.getString(R.string.main_net_error);
        TestBackend.await(() -> findText(activity.getWindow().getDecorView(), netError) != null
                && findText(activity.getWindow().getDecorView(), netError).isShown());
        // Three requests: the first open, the cached open and the pull.
        assertEquals(3, backend.received("/miyata/homepage").size());
        View retry = findText(activity.getWindow().getDecorView(), netError);
        // The retry hides the error view and shows the eight cached modules again.
        retry.performClick();
        TestBackend.await(() -> !retry.isShown());
        assertEquals(8, moduleRows(activity).size());

        // the page's view made anew, as on a return from the back stack, lists the modules again
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and attaching the page fragment rebuilds its view, which must list the modules
        // again.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(8, moduleRows(activity).size());
    }

    @Test
    public void modulesWithoutTheirConfigOrAdConfigKeepTheirOwnAlbums() throws Exception {
        // a window module without config, with a native ad to place
        JsonObject page = backend.data("xm/homepage.json").getAsJsonObject();
        // A deep copy, so the unchanged page can be served again in the second half.
        JsonObject withModule = page.deepCopy();
        // A window module of type 23 at orderNum 5 with a single album and no config of its own.
        withModule.getAsJsonArray("modules").add(JsonParser.parseString("{\"moduleType\": 23, \"orderNum\": 5, \"title\": \"精选\", \"albumIds\": [301]}"));
        backend.setData("xm/homepage.json", withModule);
        // One empty native ad is queued for window placement; it is cleared right after the open
        // so later opens see none.
        AdDataManager.getInstance(null).winMainNativeAds.add(new INativeAd() {});
        List<String> rows = moduleRows(openMain());
        AdDataManager.getInstance(null).winMainNativeAds.clear();
        // The new module keeps only its own album, and the rows after it keep theirs.
        assertEquals("精选|小刺猬故事", names(rows.get(4)));
        assertEquals("相声评书|茶馆相声精选|胡同相声小会|老街评书·江湖旧事", names(rows.get(5)));
        assertEquals("有声小说|雾巷夜谈|星海·有声剧|黄土坡上的日子", names(rows.get(6)));

        // an ad config without the window modules' entry: the content list still gets its own
        // albums (the page shown is the cached one; the backend's own page, fetched meanwhile,
        // replaces it)
        JsonObject ads = backend.data("xm/ad-config.json").getAsJsonObject();
        // Drops the "mainBanner" entry from the ad config's "sdkAudioAd" object.
        ads.getAsJsonObject("sdkAudioAd").remove("mainBanner");
        backend.setData("xm/ad-config.json", ads);
        backend.setData("xm/homepage.json", page);
        rows = moduleRows(openMain());
        assertEquals("有声小说|雾巷夜谈|星海·有声剧|黄土坡上的日子", names(rows.get(6)));
        TestBackend.await(() -> HomePageDataManager.getCachedHomePageData().getModules().size() == 9);
    }

    @Test
    public void albumRowOpensPlayPageWithSimilarAlbumsAndPlays() throws Exception {
        MainActivity activity = openMain();
        moduleRows(activity);
        ListView list = ((RefreshLoadMoreListView) activity.findViewById(R.id.main_listview)).getRefreshableView();
        // getView(4) builds the fifth module's row, and findText climbs from the album title to
        // its clickable row.
        findText(list.getAdapter().getView(4, null, list), "茶馆相声精选").performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView similar = findRecycler(activity.getWindow().getDecorView());
        // Waits for two similar albums and a current sound, both of which arrive later.
        TestBackend.await(() -> similar.getAdapter().getItemCount() == 2 && XmPlayerManager.getInstance(activity).getCurrSound() != null);
        // Measuring and laying out at 480 by 800 makes the recycler create item views, which texts
        // then reads.
        similar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        similar.layout(0, 0, 480, 800);
        // The subscribe buttons' text is removed before names strips the counts.
        assertEquals("老街评书·江湖旧事|胡同相声小会", names(texts(similar, new StringBuilder()).toString().replace("|收藏", "")));
        assertEquals("开篇闲话", XmPlayerManager.getInstance(activity).getCurrSound().getTrackTitle());

        // The next button moves playback on; the new track heads the history with album 101 and
        // becomes the current sound.
        findText(activity.getWindow().getDecorView(), "下一首").performClick();
        ShadowLooper.idleMainLooper();
        Track first = SoundPlayManager.getInstance().getHistory().get(0);
        assertEquals("街口趣事", first.getTrackTitle());
        assertEquals(101, first.getAlbum().getAlbumId());
        assertEquals("街口趣事", SoundPlayManager.getInstance().getCurrentSoundInfo().title);

        // subscribing without login goes to login first and sends nothing
        TextView subscribe = (TextView) similar.getChildAt(0).findViewById(R.id.framework_tv_play_album_subscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
        // Without a login, the first tap shows a toast and sends no subscribe request.
        assertTrue(backend.received("/miyata/album/subscribe").isEmpty());
        // the list is reordered while the request is out: the answer marks the album clicked
        subscribe.performClick();
        RecommendAdapter adapter = (RecommendAdapter) similar.getAdapter();
        List<Album> reordered = new ArrayList<>(adapter.getAlbums());
        Collections.reverse(reordered);
        adapter.setAlbums(reordered);
        TestBackend.await(() -> "收藏成功 可在“我的-收藏”查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.received("/miyata/album/subscribe").size());
        assertTrue(reordered.get(1).isHasSubscribed());
        assertFalse(reordered.get(0).isHasSubscribed());

        // back shows the home page as it was, its history row listing the track just played
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(list.isShown());
        assertTrue(texts(list.getChildAt(0), new StringBuilder()).toString().startsWith("最近收听|街口趣事"));
    }

    private MainActivity openMain() throws Exception {
        // A bare FragmentActivity hosts the start; its shadow records the intent that startMain
        // sends.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XmUISdk.getInstance().startMain(host);
        return openMain(host);
    }

    private MainActivity openMain(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The text of each module row once the home page is bound, "|"-joined per row. */
    private static List<String> moduleRows(MainActivity activity) throws Exception {
        ListView list = ((RefreshLoadMoreListView) activity.findViewById(R.id.main_listview)).getRefreshableView();
        // Waits until the list has at least one item beyond its footers, that is, one bound module
        // row.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // Footer views are counted at the end of the adapter, so stopping at count minus footers
        // reads only module rows.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list), new StringBuilder()).toString());
        }
        return rows;
    }

    /** The module title and album names of a row (the first text of each album row). */
    private static String names(String row) {
        // Drops each "|" segment that is entirely the ad label, a count of digits, dots and unit
        // characters, or digits followed by the episode suffix, and only when a "|" or the end
        // follows it; for example "热门|A|1.2万|B|20集" becomes "热门|A|B".
        return row.replaceAll("\\|(广告|[0-9.万亿]+|[0-9]+集)(?=\\||$)", "");
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Only visible TextViews with text are joined, in depth-first order, parent before its
        // children; a "|" goes before every text except the first.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(out.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The album row (or button) showing the text. */
    private static View findText(View view, String text) {
        // contentEquals compares the string with the view's CharSequence text, whether or not that
        // text is a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            // Climbs to the nearest ancestor with a click listener; if none has one, the search
            // stops at the top of the tree and returns that view.
            while (row.getParent() instanceof View && !row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            return row;
        }
        // Children are searched in order, so the first match in depth-first order wins; null means
        // no view shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView findRecycler(View view) {
        // Returns the first RecyclerView in depth-first order, or null if the tree has none.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
