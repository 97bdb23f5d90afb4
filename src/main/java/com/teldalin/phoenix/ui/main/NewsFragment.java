/*
 * Shows one page of channels as a ViewPager with a tab indicator, with each channel backed by a
 * FeedFragment. pageId from the arguments picks the layout, view ids, channel list and analytics
 * event. Channels are loaded in onCreate, before initViews builds the adapter that reads them. The
 * selected position drives analytics reports, the visibility hint passed to the current feed, and
 * loadIfVisible, which scrolls that feed to the top.
 */
package com.teldalin.phoenix.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.ChannelInfo;
import com.teldalin.phoenix.ui.base.BaseFragment;
import com.teldalin.phoenix.ui.feed.FeedFragment;
import com.teldalin.phoenix.ui.widget.indicator.TabPagerIndicator;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.AppConfigStore;
import com.teldalin.phoenix.utils.FragmentTagUtils;

import java.util.List;

public class NewsFragment extends BaseFragment {

	private TabPagerIndicator tabIndicator;
	/**
	 * Only 1610612737 selects the news layout and ids; any other value uses the video ones, and
	 * 1610612738 also picks the video channel list and event id.
	 */
	private int pageId;
	private ViewPager viewPager;
	private List<ChannelInfo> channels;
	private FragmentsAdapter adapter;
	/**
	 * Index of the selected channel, starting at 0; it is updated only when the pager selects a
	 * different page.
	 */
	private int currentPosition = 0;

	public static NewsFragment newInstance(int pageId) {
		NewsFragment newsFragment = new NewsFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("pageId", pageId);
		newsFragment.setArguments(arguments);
		return newsFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// The fragment must be created through newInstance, because the arguments are read without
		// a null check.
		pageId = arguments.getInt("pageId");
		channels = AppConfigStore.getChannels(getActivity(), pageId == 1610612738);
	}

	@Override
	protected int getLayoutId() {
		return pageId == 1610612737 ? R.layout.fragment_news : R.layout.fragment_video;
	}

	@Override
	protected void initViews(View view) {
		tabIndicator = view.findViewById(pageId == 1610612737 ? R.id.news_tabs : R.id.video_tabs);
		viewPager = view.findViewById(pageId == 1610612737 ? R.id.news_pager : R.id.video_pager);
		// The adapter constructor reads viewPager.getId(), so viewPager must be assigned before
		// this line.
		adapter = new FragmentsAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setOverScrollMode(View.OVER_SCROLL_NEVER);
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				handlePageScroll(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// Example: moving from channel 0 to 2 reports channel 2 once, then stores 2 so
				// that re-selecting it reports nothing.
				if (position != currentPosition) {
					reportChannel(position);
					currentPosition = position;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		tabIndicator.setOnTabClickListener(new TabPagerIndicator.OnTabClickListener() {
			@Override
			public void onTabClick(int position) {
				NewsFragment.this.onTabClick(position);
			}
		});
		tabIndicator.setCurrentItem(currentPosition);
	}

	/**
	 * Empty hook for subclasses; it is called on each tab click.
	 */
	protected void onTabClick(int position) {
	}

	protected void handlePageScroll(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	protected void loadData() {
		// The bounds check means an empty channel list reports nothing.
		if (currentPosition < channels.size()) {
			AnalyticsUtils.onEvent(pageId == 1610612738 ? "100014" : "100006", "channelName", channels.get(currentPosition).name);
		}
	}

	@Override
	protected void onUserVisible(boolean isVisibleToUser) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// adapter is null until initViews, and a page not yet created is skipped.
		if (adapter != null && adapter.getCachedFragment(currentPosition) != null) {
			adapter.getCachedFragment(currentPosition).setUserVisibleHint(isVisibleToUser);
		}
	}

	public void loadIfVisible() {
		// Scrolls the current feed to the top only if that page has been created and is a
		// FeedFragment.
		if (adapter != null && adapter.getCachedFragment(currentPosition) instanceof FeedFragment) {
			((FeedFragment) adapter.getCachedFragment(currentPosition)).scrollToTop();
		}
	}

	protected void reportChannel(int position) {
		if (position < channels.size()) {
			AnalyticsUtils.onEvent(pageId == 1610612738 ? "100014" : "100006", "channelName", channels.get(position).name);
		}
	}

	protected class FragmentsAdapter extends FragmentPagerAdapter {
		private Fragment[] fragmentCache;

		public FragmentsAdapter(FragmentManager fm) {
			super(fm);
			// The cache is sized once from the channel count, and each slot is pre-filled with any
			// fragment the manager restored under the pager's tag for that item.
			fragmentCache = new Fragment[getCount()];
			for (int i = 0; i < fragmentCache.length; i++)
				fragmentCache[i] = fm.findFragmentByTag(FragmentTagUtils.makeFragmentName(viewPager.getId(), getItemId(i)));
		}

		@Override
		public Fragment getItem(int position) {
			// Reuses a cached or restored page; only empty slots build a new FeedFragment.
			if (fragmentCache[position] == null) {
				ChannelInfo channelInfo = channels.get(position);
				fragmentCache[position] = FeedFragment.newInstance(
						pageId,
						pageId == 1610612737 ? 14 : 12,
						channelInfo.id,
						channelInfo.name);
			}
			return fragmentCache[position];
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			for (int i = 0; i < fragmentCache.length; i++) {
				if (object == fragmentCache[i])
					return i;
			}
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// A null channel list yields zero pages.
			return channels == null ? 0 : channels.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return channels.get(position).name;
		}

		public Fragment getCachedFragment(int position) {
			// A position past the cache returns null instead of throwing.
			if (fragmentCache != null && fragmentCache.length > position)
				return fragmentCache[position];
			return null;
		}

	}
}
