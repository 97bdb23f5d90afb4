/*
 * Holds the news or video tab. newInstance stores the page id in the arguments and onCreate reads
 * it back. initViews then uses that id to choose which top bar is visible and to place a
 * NewsFragment with the same id into main_fragments as a child. The search bar opens
 * SearchListActivity.
 */
package com.teldalin.phoenix.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.base.BaseFragment;
import com.teldalin.phoenix.ui.search.SearchListActivity;
import com.teldalin.phoenix.utils.AppConfigStore;

public class MainFragment extends BaseFragment implements View.OnClickListener {
	private int pageId;
	public static MainFragment newInstance(int pageId) {
		MainFragment mainFragment = new MainFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("pageId", pageId);
		mainFragment.setArguments(arguments);
		return mainFragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.main_fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs creation through newInstance; a fragment built another way has no arguments.
		pageId = getArguments().getInt("pageId");
	}

	@Override
	protected void onUserVisible(boolean isVisibleToUser) {
	}
	@Override
	protected void loadData() {
	}

	@Override
	protected void initViews(View view) {
		// Only the id used for the first tab shows the news top bar; any other id shows the video
		// one.
		if (pageId == 1610612737) {
			view.findViewById(R.id.news_feed_top_layout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.video_top_view).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.news_feed_top_layout).setVisibility(View.GONE);
			view.findViewById(R.id.video_top_view).setVisibility(View.VISIBLE);
		}
		AppConfigStore.getAppConfig(getActivity());
		
		view.findViewById(R.id.news_top_search_layout).setOnClickListener(this);

		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// Uses replace, so main_fragments holds a single child, which MainActivity finds by that
		// id on a repeated tab tap.
		transaction.replace(R.id.main_fragments, NewsFragment.newInstance(pageId));
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.news_top_search_layout:
				openActivity(SearchListActivity.class,0,0);
				break;
		}
	}
}
