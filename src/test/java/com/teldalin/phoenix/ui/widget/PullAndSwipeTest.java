/*
 * Robolectric tests of three touch-driven behaviours fed with synthetic gestures: the
 * pull-to-refresh of PtrRecyclerView, the binding of TabPagerIndicator to a ViewPager, and the
 * swipe-back of AboutActivity. drag plays one gesture into a view and then runs the main looper so
 * that posted work settles. pager builds a ViewPager whose adapter gives only a page count and
 * titles, which is all the tab strip reads.
 */
package com.teldalin.phoenix.ui.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.phoenix.anew.ui.center.AboutActivity;
import com.teldalin.phoenix.ui.widget.indicator.TabPagerIndicator;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PullAndSwipeTest {

    /** Drags from (x0, y0) to (x1, y1) in steps and lets go. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Every event shares the down time t, as events of one gesture must; event times run from
        // t up to t + 400 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // The ten moves split the drag evenly, 20 ms apart: from y 50 to 450 they land at 90,
            // 130 and so on up to 450; the arithmetic is in float, so uneven spans are not
            // rounded.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The up event repeats the end point, so the release happens where the last move ended.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPullPastTheThresholdRefreshesAndAShortOneDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PtrRecyclerView list = new PtrRecyclerView(activity);
        RecyclerView recyclerView = list.getRefreshList();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The list becomes the activity's content and the looper is run, so it is attached and
        // laid out before the drags reach it.
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        // A one-element array, because the anonymous listener can only capture locals that are
        // effectively final.
        final int[] refreshes = {0};
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshes[0]++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            }
        });

        // A 10 px pull must stay below the threshold: no callback and no refresh.
        drag(list, 100, 50, 100, 60);
        assertEquals(0, refreshes[0]);
        assertFalse(list.isRefreshing());

        // A 400 px pull gives exactly one onPullDownToRefresh and leaves the list refreshing until
        // onRefreshComplete ends it.
        drag(list, 100, 50, 100, 450);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
    }

    private static ViewPager pager(Activity activity, final int pages) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is fixed when the pager is built; the tab strip makes one tab per
                // page.
                return pages;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by identity.
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are the same prefix followed by the position, so each tab has a distinct
                // title.
                return "频道" + position;
            }
        });
        return pager;
    }

    @Test
    public void theTabStripFollowsThePagerItWasLastGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabPagerIndicator indicator = new TabPagerIndicator(activity);
        // The strip that holds the tab views is the indicator's first child.
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        // no pager, or one without pages yet, leaves the strip empty
        indicator.setViewPager(null);
        ViewPager first = new ViewPager(activity);
        indicator.setViewPager(first);
        indicator.setViewPager(first);
        // Setting the same adapterless pager twice still leaves the strip empty.
        assertEquals(0, tabs.getChildCount());

        // Only after the pager has an adapter does setViewPager build tabs, three here, and a page
        // change then selects the third.
        first.setAdapter(pager(activity, 3).getAdapter());
        indicator.setViewPager(first);
        first.setCurrentItem(2);
        assertTrue(tabs.getChildAt(2).isSelected());

        ViewPager second = pager(activity, 2);
        // After switching to the second pager, the strip has its two tabs and follows its pages;
        // moving the first pager to page 0 must not select tab 0.
        indicator.setViewPager(second);
        second.setCurrentItem(1);
        first.setCurrentItem(0);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    @Test
    public void aSwipeFromTheLeftEdgeFinishesAScreenUnlessSwipeBackIsOff() {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        View decor = about.getWindow().getDecorView();
        // With swipe-back off, even a drag from the edge (x 2 to 300) must leave the screen open.
        about.setSwipeBackEnabled(false);
        drag(decor, 2, 200, 300, 200);
        assertFalse(about.isFinishing());

        about.setSwipeBackEnabled(true);
        // A drag of the same length starting at x 150 is not an edge swipe, so the screen stays
        // open.
        drag(decor, 150, 200, 300, 200);
        assertFalse("starts away from the edge", about.isFinishing());
        // The same drag from x 2 finishes the screen.
        drag(decor, 2, 200, 300, 200);
        assertTrue(about.isFinishing());
    }
}
