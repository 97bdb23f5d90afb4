/*
 * Tests the big-picture feed, run under Robolectric on the app started by TestBackend.startApp: a
 * two-column grid with full-width ad rows, paging at its end, the details pager and a picture
 * without data. The grid comes either from the main screen's second channel or from the express
 * screen opened by the entrance button. Tapping a grid cell opens the details pager, which must
 * drop the ad rows and turn grid positions into picture positions. Other tests check that a
 * recreated screen keeps one feed and that a bare picture shows a blank page.
 */
package com.teldalin.phoenix.anew;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.details.BigPictureDetailsActivity;
import com.teldalin.phoenix.anew.ui.express.BigPictureExpressActivity;
import com.teldalin.phoenix.anew.ui.feed.FeedNewFragment;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.network.model.news.BigPicLayoutType;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;
import com.teldalin.phoenix.ui.details.NewsDetailsActivity;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PtrRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigPicturesTest {

    /**
     * Reads the text of one view in the row at that position; the row must be laid out, or
     * findViewByPosition gives null.
     */
    private static String title(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theChannelGridShowsTheFirstPageWithItsAdRowAndLoadsTheNextAtTheBottom() throws Exception {
        // startApp returns only once the config and both channel lists are saved, so the main
        // screen finds its channels at once.
        TestBackend.startApp();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // The "大图新闻" channel is the backend's second news channel.
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // If several FeedNewFragments are found, the last one's view is used, and it stays null if
        // none is found.
        View page = null;
        // The channel pages belong to the news tab's own fragment manager.
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (fragment instanceof FeedNewFragment) {
                page = fragment.getView();
            }
        }
        RecyclerView grid = ((PtrRecyclerView) page.findViewById(R.id.feed_list)).getRefreshList();
        // The first page arrives after a request, so the grid starts empty.
        TestBackend.await(() -> grid.getAdapter().getItemCount() > 0);

        // Ten pictures in two columns, the configured ad row (index 4) across both.
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Ten pictures plus one ad row make 11 items. Position 3 takes one of the two columns,
        // while the ad row at 4 spans both.
        assertEquals(11, grid.getAdapter().getItemCount());
        assertEquals("晨光中的雪山", title(grid, 0, R.id.big_picture_title));
        assertEquals("海边的灯塔", title(grid, 1, R.id.big_picture_title));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(3));
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(4));
        grid.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        // The ad row's container gets its native ad view only after it is bound, so the grid
        // scrolls to position 4 first.
        TestBackend.await(() -> ((ViewGroup) layout.findViewByPosition(4).findViewById(R.id.advert_container))
                .getChildAt(0) instanceof NativeExpressADView);

        grid.scrollToPosition(10);
        // The last two pictures, their ad row appended (its index is past the page).
        TestBackend.await(() -> grid.getAdapter().getItemCount() == 14);
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(13));
    }

    @Test
    public void theDetailsDropTheAdRowsAndOpenOnTheTappedPicture() throws Exception {
        TestBackend.startApp();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        main.findViewById(R.id.big_picture_entrance).performClick();
        BigPictureExpressActivity express = Robolectric.buildActivity(BigPictureExpressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = ((PtrRecyclerView) express.findViewById(R.id.feed_list)).getRefreshList();
        TestBackend.await(() -> grid.getAdapter().getItemCount() > 0);
        grid.scrollToPosition(6);
        ShadowLooper.idleMainLooper();
        // Position 6 is tapped through its ViewHolder, which exists only after the scroll and idle
        // have bound it.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();

        BigPictureDetailsActivity details = Robolectric.buildActivity(BigPictureDetailsActivity.class,
                shadowOf(express).getNextStartedActivity()).setup().get();
        RecyclerView pager = details.findViewById(R.id.big_picture_list);
        ShadowLooper.idleMainLooper();
        // Grid row 6 follows the ad row, so it is picture 5 of the ten.
        assertEquals(10, pager.getAdapter().getItemCount());
        assertEquals(5, ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
        View page = pager.getLayoutManager().findViewByPosition(5);
        assertEquals("雨后的竹林", title(pager, 5, R.id.big_pic_title));

        page.findViewById(R.id.big_pic_desc).performClick();
        Intent news = shadowOf(details).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        // The description opens the news details, carrying the picture's own share link in the
        // shareLink extra.
        assertEquals("http://feed-service.example/picture/p306", news.getStringExtra("shareLink"));

        // Preview: the mock home screen covers the page until back.
        page.findViewById(R.id.big_pic_preview).performClick();
        // The preview opens a popup whose home button shows the preview image and hides the page's
        // buttons.
        shadowOf(details.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.preview_home).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.preview_image).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.big_pic_btns).getVisibility());
        // Back while the preview shows only hides the preview; the activity keeps running and the
        // buttons show again.
        details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, details.findViewById(R.id.preview_image).getVisibility());
        assertTrue(!details.isFinishing() && page.findViewById(R.id.big_pic_btns).isShown());
    }

    @Test
    public void aRecreatedExpressScreenKeepsOneFeed() throws Exception {
        TestBackend.startApp();
        // The controller is kept so recreate() can run on the same activity after setup.
        ActivityController<BigPictureExpressActivity> express = Robolectric.buildActivity(BigPictureExpressActivity.class).setup();
        express.recreate();
        ShadowLooper.idleMainLooper();
        int feeds = 0;
        for (Fragment fragment : express.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedNewFragment) {
                feeds++;
            }
        }
        assertEquals(1, feeds);
    }

    @Test
    public void aPictureWithoutItsLockScreenInfoShowsABlankPageWhoseButtonsDoNothing() throws Exception {
        TestBackend.startApp();
        BigPictureInfo bare = new BigPictureInfo();
        // Only layoutType is set, so the page binds with every text field empty.
        bare.layoutType = BigPicLayoutType.BIG_PIC;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigPictureDetailsActivity.class)
                .putExtra("data", new ArrayList<>(Collections.singletonList(bare)));
        BigPictureDetailsActivity details = Robolectric.buildActivity(BigPictureDetailsActivity.class, intent).setup().get();
        RecyclerView pager = details.findViewById(R.id.big_picture_list);
        ShadowLooper.idleMainLooper();
        assertEquals("", title(pager, 0, R.id.big_pic_title));
        pager.getLayoutManager().findViewByPosition(0).findViewById(R.id.big_pic_desc).performClick();
        // Tapping the description of a picture with no data starts no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
