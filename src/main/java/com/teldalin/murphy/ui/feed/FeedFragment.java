/*
 * Shows one channel's news in a pull-to-refresh RecyclerView. All loading goes through loadNews,
 * reached from onPrepareData, from scrolling the last row into view and from pulling the list's
 * end. newsCall is both the request in flight and the loading flag, so only one page is asked for
 * at a time. retried and noMoreData record an empty page and the end of the list. The adapter and
 * those flags live as long as the fragment, while onDestroyView cancels the request and releases
 * the adapter's ads.
 */
package com.teldalin.murphy.ui.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.murphy.http.model.Messages;
import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.net.HttpClient;
import com.teldalin.murphy.ui.base.BaseFragment;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.murphy.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.murphy.widget.pulltorefresh.PullToRefreshBase;

import okhttp3.Call;

/**
 * 信息流fragment：一个频道的新闻，首次可见时加载第一页，滑到列表底部时加载下一页
 */
public class FeedFragment extends BaseFragment {

    protected int pageType;
    protected String channelId;
    protected ChannelInfo.ChannelType channelType;

    private FeedAdapter adapter;
    private PtrRecyclerView pullRefreshList;
    /**
     * Set in loadNews and cleared in its callback and in onDestroyView; loadingNextPage reports
     * whether it is set.
     */
    private Call newsCall;
    /**
     * Once set it stays set for the fragment's life, and it is passed to every later request.
     */
    private boolean retried;
    private boolean noMoreData;

    /**
     * info and its contentType must be non-null; the type travels by enum name, and onCreate
     * restores it with valueOf.
     */
    public static FeedFragment newInstance(int pageType, ChannelInfo info) {
        FeedFragment f = new FeedFragment();
        Bundle b = new Bundle();
        b.putInt("pageType", pageType);
        b.putInt("channelSort", info.sort);
        b.putString("channelId", info.id);
        b.putString("channelType", info.contentType.name());
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are set only by newInstance, so the fragment must be created through it.
        pageType = getArguments().getInt("pageType");
        channelId = getArguments().getString("channelId");
        channelType = ChannelInfo.ChannelType.valueOf(getArguments().getString("channelType"));
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "murphy_fragment_feed");
    }

    @Override
    protected void initView(View view) {
        Context context = getContext();
        pullRefreshList = view.findViewById(ResourceUtils.getId(context, "feed_list"));
        pullForNextPage(pullRefreshList);
        RecyclerView recyclerView = (RecyclerView) pullRefreshList.getRefreshList();
        // With no item animator, appended rows and footer changes appear without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // onScrolled fires on every scroll step; repeat calls are dropped by the guard in
                // loadNews. The adapter is only assigned further down, before the list can scroll.
                if (!adapter.isEmpty() && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadNews();
                }
            }
        });
        // The adapter outlives the view, so its items stay when the page comes back.
        if (adapter == null) {
            adapter = new FeedAdapter(this, pageType, channelType == ChannelInfo.ChannelType.VIDEO ? 12 : 14, channelType, channelId);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * The SDK's lists are pulled from their end for the next page (loadNextPage); the pull ends at
     * once when no page is loading (loadingNextPage), else with the page's answer.
     */
    protected void pullForNextPage(PtrRecyclerView list) {
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setOnRefreshListener(new PullToRefreshBase.OnPullRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                // loadingNextPage is checked after loadNextPage, so a request that loadNextPage
                // has just started keeps the pull open until its reply arrives.
                loadNextPage();
                if (!loadingNextPage()) {
                    pullToRefreshBase.onRefreshComplete();
                }
            }
        });
    }

    protected void loadNextPage() {
        loadNews();
    }

    protected boolean loadingNextPage() {
        return newsCall != null;
    }

    @Override
    protected void onPrepareData() {
        loadNews();
    }

    @Override
    protected void onUserVisibility(boolean visible) {
    }

    /**
     * Asks for the channel's next page, once at a time. An empty page is asked for once more; a
     * second one ends the list.
     */
    private void loadNews() {
        if (newsCall != null || noMoreData) {
            return;
        }
        adapter.setFooterState(1);
        newsCall = HttpClient.requestNewsList(retried, channelId, new HttpClient.ResponseCallback<Messages.NEWS_LIST>() {
            @Override
            public void onResponse(Messages.NEWS_LIST newsList, String msg) {
                // Cleared before the branches, so the retry below can start a new request and the
                // check at the end can see it.
                newsCall = null;
                // A failed reply shows the error footer but leaves noMoreData false, so the next
                // scroll or pull asks again.
                if (newsList == null || newsList.data == null) {
                    adapter.setFooterState(3);
                } else if (newsList.data.size() > 0) {
                    adapter.appendItems(newsList.data);
                } else if (!retried) {
                    retried = true;
                    loadNews();
                } else {
                    noMoreData = true;
                    adapter.setFooterState(2);
                }
                adapter.setHeaderShown(adapter.isEmpty());
                // newsCall is set at this point only when the retry started a new request; the
                // pull then stays open until that request answers.
                if (newsCall == null) {
                    pullRefreshList.onRefreshComplete();
                }
            }
        });
    }

    public void setScrollToPosition(int position) {
        if (getView() != null) {
            PtrRecyclerView list = getView().findViewById(ResourceUtils.getId(getContext(), "feed_list"));
            ((RecyclerView) list.getRefreshList()).scrollToPosition(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing newsCall lets loadNews start again when the view is recreated; the adapter is
        // kept, so only its ads are released.
        if (newsCall != null) {
            newsCall.cancel();
            newsCall = null;
        }
        if (adapter != null) {
            adapter.releaseAdverts();
        }
        super.onDestroyView();
    }
}
