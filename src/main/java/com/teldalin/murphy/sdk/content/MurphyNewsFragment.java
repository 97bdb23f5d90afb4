/*
 * Shows news channels as tabs over a ViewPager, with one feed page per channel. onCreate starts a
 * channel fetch when the feed flag is on. Both the fetch callback and initView call
 * updateViewPage, which returns early until the view exists and channels are known, so the pager
 * is built by whichever of those two comes second. mLastIndex tracks the selected tab; visibility
 * changes and scroll-to-top act on that page only. A still-pending fetch is cancelled when the
 * view is destroyed.
 */
package com.teldalin.murphy.sdk.content;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.murphy.config.AdSdkConfig;
import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.ui.base.BaseFragment;
import com.teldalin.murphy.ui.details.news.NewsDetailHelper;
import com.teldalin.murphy.ui.feed.FeedFragment;
import com.teldalin.murphy.ui.feed.HotSearchFragment;
import com.teldalin.murphy.utils.ConfigManager;
import com.teldalin.murphy.utils.EventReporter;
import com.teldalin.murphy.utils.Logger;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.phoenix.ui.widget.indicator.TabPagerIndicator;
import com.teldalin.phoenix.utils.FragmentTagUtils;

import java.util.List;

import okhttp3.Call;

/**
 * 信息流主界面，用于接收配置，显示界面，处理频道切换
 */
public class MurphyNewsFragment extends BaseFragment {
    /**
     * Pending channel request, cleared when its callback runs and cancelled in onDestroyView.
     */
    protected Call mChannelCall;
    protected TabPagerIndicator mPagerTabs;
    protected ViewPager mViewPager;
    protected FragmentsAdapter mPagerAdapter;
    protected List<ChannelInfo> mChannels;
    /**
     * Selected tab index, restored whenever the adapter is built and used to pick the page for
     * visibility and scrolling.
     */
    protected int mLastIndex = 0;
    /**
     * Page type handed to every feed page; replaced by the "pageType" argument when one is given.
     */
    protected int mPageType = 1610612739;

    @Override
    protected int getContentLayoutId() {
        return ResourceUtils.getLayoutId(getContext(),"murphy_fragment_news");
    }

    @Override
    protected void initView(View view) {
        mPagerTabs = view.findViewById(ResourceUtils.getId(getContext(),"murphy_news_tabs"));
        mViewPager = view.findViewById(ResourceUtils.getId(getContext(),"murphy_news_pager"));
        mPagerTabs.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPagerTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Only the index is stored here; the selected page itself is looked up later
                // through getSelectItem.
                if (position != mLastIndex) {
                    mLastIndex = position;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Builds the pager now if channels arrived before the view; otherwise this returns early
        // and the channel callback builds it.
        updateViewPage();
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keeps the default when the key is absent.
            mPageType = getArguments().getInt("pageType", mPageType);
        }
        if (AdSdkConfig.newsFeedEnabled) {
            EventReporter.reportEvent("lock_003");
            mChannelCall = ConfigManager.fetchChannels(getContext(), new NewsChannelCallBack() {
                @Override
                public void onUpdateChannel(List<ChannelInfo> channels) {
                    Logger.logInfo("MurphyNewsFragment: 应用内对接信息流频道更新" + (channels == null ? 0 : channels.size()));
                    mChannelCall = null;
                    mChannels = channels;
                    // Builds only once the view exists and no adapter is set yet, so a later
                    // update just swaps the stored list without rebuilding the pager.
                    if (mParentView != null && mPagerAdapter == null) {
                        updateViewPage();
                    }
                }
            });
            // Logs the count known right after the fetch starts, which is 0 unless the callback
            // has already run.
            Logger.logInfo("MurphyNewsFragment: 应用内对接信息流频道" + (mChannels == null ? 0 : mChannels.size()));
        } else {
            Logger.logInfo("MurphyNewsFragment: 应用内对接信息流未开启");
        }
    }

    @Override
    public void onDestroyView() {
        // Stops an unfinished channel request once the views it would fill are gone.
        if (mChannelCall != null) {
            mChannelCall.cancel();
            mChannelCall = null;
        }
        super.onDestroyView();
    }

    private void updateViewPage() {
        // Leaves the pager empty unless the feed is on, there is at least one channel and the
        // fragment is attached.
        if (!AdSdkConfig.newsFeedEnabled || mChannels == null || mChannels.size() <= 0 || !isAdded()) {
            return;
        }
        // Child manager, so the page fragments belong to this fragment rather than the activity.
        mPagerAdapter = new FragmentsAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mPagerTabs.setViewPager(mViewPager);

        mPagerTabs.setCurrentItem(mLastIndex);
        // One channel hides the tab strip; two or more show it.
        mPagerTabs.setVisibility(mChannels == null || mChannels.size() <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Holds one cached page per channel, filled from restored fragments or created on first
     * request.
     */
    protected class FragmentsAdapter extends FragmentPagerAdapter {
        /**
         * The initializer runs before the constructor body, so the array length is the channel
         * count when the adapter is built.
         */
        private FeedFragment[] fragments = new FeedFragment[getCount()];

        public FragmentsAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < fragments.length; i++) {
                // Picks up pages the child manager already holds under the pager's tag for this
                // item id, so recreated pages are reused rather than duplicated.
                fragments[i] = (FeedFragment) fm.findFragmentByTag(FragmentTagUtils.makeFragmentName(mViewPager.getId(), getItemId(i)));
            }
        }
        @Override
        public int getCount() {
            return mChannels == null ? 0 : mChannels.size();
        }
        @Override
        public int getItemPosition(Object object) {
            // Cached pages keep their slot; any other object gets POSITION_NONE so the pager drops
            // it on a data change.
            for (int i = 0; i < fragments.length; i++) {
                if (object == fragments[i]) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mChannels.get(position).name;
        }

        public FeedFragment getSelectItem(int position) {
            // Returns null for an index past the end or a page not created yet.
            return (fragments != null && fragments.length > position) ? fragments[position] : null;
        }

        @Override
        public FeedFragment getItem(int position) {
            // Creates a page lazily: the channel named "问答" gets a HotSearchFragment, every other
            // channel a FeedFragment, both with mPageType.
            if(fragments[position] == null) {
                ChannelInfo channelInfo = mChannels.get(position);
                if (channelInfo.name.equals("问答")) {
                    fragments[position] = HotSearchFragment.newInstance(mPageType, channelInfo);
                } else {
                    fragments[position] = FeedFragment.newInstance(mPageType, channelInfo);
                }
            }
            return fragments[position];
        }
    }
    @Override
    protected void onUserVisibility(boolean isVisibleToUser) {
        // Forwards visibility only to the currently selected page.
        if (mPagerAdapter != null && mPagerAdapter.getSelectItem(mLastIndex) != null) {
            mPagerAdapter.getSelectItem(mLastIndex).setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * 滚动至当前列表最顶部
     */
    public void scrollNewsTopPosition() {
        if (mPagerAdapter != null && mPagerAdapter.getSelectItem(mLastIndex) != null) {
            // Does nothing until the pager is built; otherwise scrolls the selected page to
            // position 0 and notifies NewsDetailHelper.
            mPagerAdapter.getSelectItem(mLastIndex).setScrollToPosition(0);
            NewsDetailHelper.onScrollTop();
        }
    }
}
