/*
 * Shows a horizontally scrolling strip of tab views, one for each page of a ViewPager's adapter,
 * held inside a TabLayout child. setViewPager registers a PageChangeListener and builds the tabs
 * through populateTabs. Page scroll and selection callbacks pass through tabLayout.moveIndicator
 * and updateIndicator, which bolds the settled tab and scrolls the strip to follow it. Tab clicks
 * go back to the pager through TabClickListener. The bound viewPager, its listener and selectedTab
 * are the state these paths share.
 */
package com.teldalin.phoenix.ui.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.phoenix.R;

public class TabPagerIndicator extends HorizontalScrollView {

    /**
     * Built with the same attrs as this view, so it reads its own attributes from the same XML
     * element; it is the only direct child of this scroll view.
     */
    protected final TabLayout tabLayout;

    private ViewPager viewPager;
    /** The listener this strip has on viewPager, or null while it has none. */
    private PageChangeListener pagerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnScrollChangeListener scrollChangeListener;
    private OnTabClickListener tabClickListener;
    private CustomTabViewFactory customTabViewFactory;

    private TabClickListener defaultClickListener;
    /**
     * The tab currently shown in bold; it is cast to TextView, so the tab at the selected position
     * must be a TextView.
     */
    private TextView selectedTab;

    /**
     * Defaults to 24 dp. getLayoutDimension also accepts MATCH_PARENT, and that value switches
     * updateIndicator to its centring branch; other values are used as a pixel scroll offset.
     */
    private int tabHeight;
    private int tabBackgroundRes;
    private int tabTextColorRes;
    private float tabTextSize;
    private int tabPaddingHorizontal;
    private int tabMargin;
    private int minTabWidth;
    private boolean distributeEvenly;

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setHorizontalScrollBarEnabled(false);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabPagerIndicator, defStyleAttr, 0);
        tabHeight = typedArray.getLayoutDimension(R.styleable.TabPagerIndicator_tpi_tabHeight, (int) (24 * density));
        tabBackgroundRes = typedArray.getResourceId(R.styleable.TabPagerIndicator_tpi_tabBackground, -1);
        tabTextColorRes = typedArray.getResourceId(R.styleable.TabPagerIndicator_tpi_tabTextColor, android.R.color.black);
        tabTextSize = typedArray.getDimension(R.styleable.TabPagerIndicator_tpi_tabTextSize, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, dm));
        tabPaddingHorizontal = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_tabPaddingHorizontal, (int) (10 * density));
        tabMargin = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_tabMargin, (int) (16 * density));
        // A value of 0 means no minimum width is set on default tabs.
        minTabWidth = typedArray.getDimensionPixelSize(R.styleable.TabPagerIndicator_tpi_tabMinWidth, 0);
        defaultClickListener = new TabClickListener();
        distributeEvenly = typedArray.getBoolean(R.styleable.TabPagerIndicator_tpi_distributeEvenly, false);
        typedArray.recycle();

        tabLayout = new TabLayout(context, attrs);
        if (distributeEvenly) {
            if (tabLayout.isIndicatorAlwaysInCenter()) {
                // Equal-weight tabs cannot be combined with the always-centred mode, so that pair
                // of settings fails at construction time.
                throw new UnsupportedOperationException("'distributeEvenly' and 'indicatorAlwaysInCenter' both use does not support");
            }
        }
        // In centred mode the viewport is not filled, so the tab row keeps its own width and can
        // scroll past both ends.
        setFillViewport(!tabLayout.isIndicatorAlwaysInCenter());
        addView(tabLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollChangeListener != null) {
            scrollChangeListener.onScrolled(l, oldl);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In centred mode, start and end padding let the first and last tab reach the middle. For
        // example, w = 1080, a first tab 200 wide and a start margin of 48 give (1080 − 200) / 2 −
        // 48 = 392.
        if (tabLayout.isIndicatorAlwaysInCenter() && tabLayout.getChildCount() > 0) {
            final View firstChild = tabLayout.getChildAt(0);
            final View lastChild = tabLayout.getChildAt(tabLayout.getChildCount() - 1);
            final int selectionOffsetStart = (w - TabViewMeasures.measuredWidth(firstChild)) / 2 -
                    TabViewMeasures.marginStart(firstChild);
            final int selectionOffsetEnd = (w - TabViewMeasures.measuredWidth(lastChild)) / 2 -
                    TabViewMeasures.marginEnd(lastChild);
            tabLayout.setMinimumWidth(tabLayout.getMeasuredWidth());
            ViewCompat.setPaddingRelative(this, selectionOffsetStart, getPaddingTop(),
                    selectionOffsetEnd, getPaddingBottom());
            // Without this, tabs scrolled into the padding area would be clipped.
            setClipToPadding(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scroll targets use tab widths, which are only known after layout, so the strip is placed
        // again at offset 0 whenever bounds change.
        if (changed) {
            if (viewPager != null) {
                // tip: layout changed -> 重新定位指示器
                updateIndicator(viewPager.getCurrentItem(), 0);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setCustomTabView(CustomTabViewFactory customTabView) {
        this.customTabViewFactory = customTabView;
    }

    /**
     * All tabs are removed first. The same pager, once it had an adapter, only rebuilds the tabs
     * and adds no second listener; another pager takes the listener from the old one. A null
     * pager, or one with no adapter, leaves the strip empty.
     */
    public void setViewPager(ViewPager viewPager) {
        tabLayout.removeAllViews();

        if (this.viewPager == viewPager && pagerListener != null) {
            populateTabs();
            return;
        }

        // pagerListener is only non-null while this.viewPager is non-null, so the old pager is
        // read before it is replaced.
        if (pagerListener != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
            pagerListener = null;
        }
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        pagerListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pagerListener);
        populateTabs();
    }

    /**
     * position and numOfPage are unused here, but subclasses can override this and use them;
     * margins come from tabMargin, and the text size is in pixels.
     */
    protected TextView createTabView(CharSequence title, int position, int numOfPage) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(title);
        // From API 23 the theme-taking overload is used with a null theme; older versions fall
        // back to the one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextColor(getResources().getColorStateList(tabTextColorRes, null));
        } else {
            tv.setTextColor(getResources().getColorStateList(tabTextColorRes));
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tv.setSingleLine();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        lp.leftMargin = tabMargin;
        lp.rightMargin = tabMargin;
        tv.setLayoutParams(lp);
        if (minTabWidth > 0) {
            tv.setMinWidth(minTabWidth);
        }
        return tv;
    }

    /**
     * Assumes viewPager and its adapter are non-null, which setViewPager checks before calling
     * this.
     */
    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        int curItem = viewPager.getCurrentItem();
        final int numOfPage = adapter.getCount();
        for (int i = 0; i < numOfPage; i++) {
            final View view;
            if (customTabViewFactory == null) {
                view = createTabView(adapter.getPageTitle(i), i, numOfPage);
            } else {
                view = customTabViewFactory.createTabView(tabLayout, i, adapter);
            }
            if (view == null) {
                throw new IllegalStateException("tabView is null.");
            }
            if (distributeEvenly) {
                // Tabs from a custom factory must already carry LinearLayout.LayoutParams for this
                // cast; width 0 with weight 1 splits the row equally.
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.weight = 1;
            }
            if (defaultClickListener != null) {
                view.setOnClickListener(defaultClickListener);
            }
            tabLayout.addView(view);
            if (i == curItem) {
                // A previously bold tab is not reset here, because setViewPager has just removed
                // all old tabs.
                selectedTab = (TextView) view;
                selectedTab.setSelected(true);
                selectedTab.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * Requires a bound viewPager. The strip is scrolled at once with offset 0 rather than waiting
     * for a pager callback.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
        updateIndicator(position, 0);
    }

    /**
     * position is the page at the left of the current scroll and positionOffset, from 0 up to but
     * not including 1, is how far the scroll has moved toward the next page. Out-of-range
     * positions are ignored.
     */
    private void updateIndicator(int position, float positionOffset) {
        int tabCount = tabLayout.getChildCount();
        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }
        View selectedChild = tabLayout.getChildAt(position);
        // Bold moves only once a page has settled, at offset 0. The selected flags on the other
        // tabs are reset in onPageSelected, not here.
        if (positionOffset == 0) {
            if (selectedTab != null && selectedTab != selectedChild) {
                selectedTab.setTypeface(Typeface.DEFAULT);
            }
            selectedTab = (TextView) selectedChild;
            selectedTab.setSelected(true);
            selectedTab.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // The default shift is a share of the tab's width plus its margins; for example (200 + 16
        // + 16) × 0.5 = 116.
        int delta = (int) ((TabViewMeasures.viewWidth(selectedChild) + TabViewMeasures.totalMargins(selectedChild)) * positionOffset);
        if (tabLayout.isIndicatorAlwaysInCenter()) {
            if (0 < positionOffset && positionOffset < 1) {
                View nextChild = tabLayout.getChildAt(position + 1);
                // A missing next tab counts as width 0 through TabViewMeasures. The distance runs
                // between the two tab centres; for example 16 + 100 + 60 + 16 = 192, and 0.5 of
                // that gives 96.
                int distance = TabViewMeasures.marginEnd(selectedChild) + TabViewMeasures.viewWidth(selectedChild) / 2 + TabViewMeasures.viewWidth(nextChild) / 2
                        + TabViewMeasures.marginStart(nextChild);
                delta = Math.round(positionOffset * distance);
            }

            // correct for the width difference between the first tab and the selected tab
            int startDelta = TabViewMeasures.marginStart(tabLayout.getChildAt(0))
                    + TabViewMeasures.viewWidth(tabLayout.getChildAt(0))
                    - (TabViewMeasures.marginStart(selectedChild) + TabViewMeasures.viewWidth(selectedChild));
            // For example, a first tab of 48 + 200 and a selected tab of 48 + 120 give startDelta
            // 80 and an offset of −40. HorizontalScrollView clamps scrollTo to the scrollable
            // range.
            int selectionOffsetStart = -(startDelta / 2);
            scrollTo(TabViewMeasures.left(selectedChild) - TabViewMeasures.marginStart(selectedChild) + delta + selectionOffsetStart, 0);
        } else {
            if (tabHeight == LayoutParams.MATCH_PARENT) {
                if (0 < positionOffset && positionOffset < 1) {
                    final View nextChild = tabLayout.getChildAt(position + 1);
                    final int distance = TabViewMeasures.marginEnd(selectedChild) + TabViewMeasures.viewWidth(selectedChild) / 2 + TabViewMeasures.viewWidth(nextChild) / 2
                            + TabViewMeasures.marginStart(nextChild);
                    delta = Math.round(positionOffset * distance);
                }
                // Centres the selected tab, with its margins, in the visible width, adjusted by
                // this view's start padding.
                final int selectionOffsetStart = TabViewMeasures.widthWithMargins(selectedChild) / 2 - getWidth() / 2 + TabViewMeasures.paddingStart(this);
                scrollTo(TabViewMeasures.left(selectedChild) - TabViewMeasures.marginStart(selectedChild) + delta + selectionOffsetStart, 0);
            } else {
                // At rest on the first page the strip scrolls to 0; otherwise the tab is placed
                // tabHeight pixels in from the start edge.
                final int selectionStart = position <= 0 && !(positionOffset > 0) ? 0 : -tabHeight;
                scrollTo(TabViewMeasures.left(selectedChild) - TabViewMeasures.marginStart(selectedChild) + delta + selectionStart, 0);
            }
        }
    }

    /**
     * Keeps the strip in step with the pager before passing each event on to the client listener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Tells onPageSelected whether a drag or settle is in progress.
         */
        private int lastScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabLayout.getChildCount();
            // Out-of-range positions are dropped before they reach the client listener as well.
            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }
            tabLayout.moveIndicator(position, positionOffset);
            updateIndicator(position, positionOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            lastScrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is scrolling, onPageScrolled already moves the strip. This call only
            // moves it when a page is selected while the pager is idle.
            if (lastScrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabLayout.moveIndicator(position, 0.0f);
                updateIndicator(position, 0);
            }
            final int tabCount = tabLayout.getChildCount();
            // Marks only the new page's tab as selected and clears every other tab.
            for (int i = 0; i < tabCount; i++) {
                tabLayout.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    public interface TabOffsetProvider {
        int getTabOffset(int position);
    }

    /**
     * Finds the index of the clicked view by identity in tabLayout, tells the client, then changes
     * the pager's page. Views that are not tabs are ignored.
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int tabCount = tabLayout.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                if (v == tabLayout.getChildAt(i)) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(i);
                    }
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    public interface OnTabClickListener {

        void onTabClick(int index);
    }

    public interface CustomTabViewFactory {

        View createTabView(ViewGroup parent, int position, PagerAdapter adapter);
    }

    public interface OnScrollChangeListener {
        void onScrolled(int currentX, int oldCurrentX);
    }

    /**
     * Each helper returns 0 for a null view, so callers can pass a missing neighbour tab. The
     * margin helpers cast layout params to MarginLayoutParams, so tabs need margin-capable params.
     */
    static class TabViewMeasures {

        static int measuredWidth(View view) {
            return view == null ? 0 : view.getMeasuredWidth();
        }

        static int viewWidth(View view) {
            return view == null ? 0 : view.getWidth();
        }

        static int widthWithMargins(View view) {
            return viewWidth(view) + totalMargins(view);
        }

        static int left(View view) {
            return leftEdge(view, false);
        }

        /**
         * With ignorePadding true the result is the start of the content area: the left edge
         * relative to the parent plus the start padding.
         */
        static int leftEdge(View view, boolean ignorePadding) {
            if (view == null) return 0;
            return ignorePadding ? view.getLeft() + paddingStart(view) : view.getLeft();
        }

        static int rightEdge(View view, boolean ignorePadding) {
            if (view == null) return 0;
            return ignorePadding ? view.getRight() - paddingEnd(view) : view.getRight();
        }

        static int paddingStart(View view) {
            return view == null ? 0 : ViewCompat.getPaddingStart(view);
        }

        static int paddingEnd(View view) {
            return view == null ? 0 : ViewCompat.getPaddingEnd(view);
        }

        static int marginStart(View view) {
            return view == null ? 0 : MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        }

        static int marginEnd(View view) {
            return view == null ? 0 : MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        }

        static int totalMargins(View view) {
            if (view == null) return 0;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            return MarginLayoutParamsCompat.getMarginStart(layoutParams) + MarginLayoutParamsCompat.getMarginEnd(layoutParams);
        }
    }
}
