/*
 * Shows one channel's news in a pull-to-refresh list backed by FeedAdapter, filling it first from
 * cached news. Pulling down, scrollToTop, or becoming visible when the feed is stale or empty
 * fetches fresh news, which goes to the top of the list and into the cache. Reaching the last row
 * fetches older news, which goes before the footer. Two request slots, refresh at 0 and load-more
 * at 1, let only one request of each kind run at a time, while loadingMore and noMoreData gate the
 * bottom load. A sliding note reports refresh results, and onDestroyView disposes requests,
 * adverts, posted tasks and the animator.
 */
package com.teldalin.phoenix.ui.feed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.HttpError;
import com.teldalin.phoenix.network.ResponseCallback;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.ui.base.BaseFragment;
import com.teldalin.phoenix.ui.feed.db.NewsCache;
import com.teldalin.phoenix.ui.feed.listener.StateListener;
import com.teldalin.phoenix.ui.feed.style.FooterViewHolder;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase;
import com.teldalin.phoenix.utils.AnalyticsUtils;

import io.reactivex.disposables.Disposable;

public class FeedFragment extends BaseFragment implements StateListener {

    protected int pageId;
    protected int pageFlags;
    protected String channelId;
    protected String channelName;

    protected PtrRecyclerView refreshView;  // 可下拉刷新的列表
    protected FeedAdapter feedAdapter;  // FeedView的适配器

    private TextView refreshNote;

    /**
     * Starts at 0, so the first visible check always passes the 30-minute test.
     */
    private long lastRefreshTime;
    /**
     * Read from resources in initViews. The note's top margin slides from minus this offset to a
     * third of it and back.
     */
    private int refreshNoteOffset;  // 提示文字的上下偏移量
    private ValueAnimator noteAnimator;

    /**
     * True from the moment a bottom load starts until any response arrives.
     */
    private boolean loadingMore;
    /**
     * Set by an empty load-more response and never cleared in this class, so later bottom scrolls
     * start no request.
     */
    private boolean noMoreData;

    /**
     * Slot 0 holds the pending refresh and slot 1 the pending load-more; a non-null slot blocks a
     * second request of that kind.
     */
    private Disposable[] requests = new Disposable[2];  // 接口请求对象

    private final Handler handler = new Handler();
    private final Runnable scrollToTopTask = new Runnable() {
        @Override
        public void run() {
            // Does nothing while a refresh is already running; otherwise it jumps to the first row
            // and starts a refresh on the list.
            if (refreshView != null && !refreshView.isRefreshing()) {
                refreshView.getRefreshList().scrollToPosition(0);
                refreshView.refresh();
            }
        }
    };

    /**
     * 初始化Fragment对象
     *
     * @param pageId      页面ID
     * @param pageFlags   页面标志
     * @param channelId   频道ID
     * @param channelName 频道名称
     */
    public static FeedFragment newInstance(int pageId, int pageFlags, String channelId, String channelName) {
        // onCreate reads the arguments back under the same keys, so they are kept when the
        // fragment is re-created.
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putInt("pageId", pageId);
        args.putInt("pageFlags", pageFlags);
        args.putString("channelId", channelId);
        args.putString("channelName", channelName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Expects the bundle set by newInstance; without arguments, args is null here.
        pageId = args.getInt("pageId");
        pageFlags = args.getInt("pageFlags");
        channelId = args.getString("channelId");
        channelName = args.getString("channelName");
    }

    @Override
    protected void initViews(View rootView) {
        refreshNoteOffset = (int) getActivity().getResources().getDimension(R.dimen.d95);
        refreshNote = rootView.findViewById(R.id.tv_refresh_note);

        refreshView = rootView.findViewById(R.id.feed_list);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling from the top refreshes, and onPullUpToRefresh is empty; bottom loading goes
        // through the scroll listener instead.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestNews(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {}
        });

        RecyclerView rv = refreshView.getRefreshList();
        // With no item animator, range inserts and removals appear without the default row
        // animations.
        rv.setItemAnimator(null);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager layoutManager;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    feedAdapter.setEnterAnimationEnabled(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Every scroll event checks whether the last row is in view.
                loadMoreIfAtEnd(layoutManager);
                feedAdapter.setEnterAnimationEnabled(dy > 0);
            }
        });

        // The adapter outlives the view, so only the first initViews builds it and fills it from
        // the cache. isFull is true, so cached news gets no adverts.
        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(this, pageId, pageFlags, channelId);

            // 创建网络请求之前，如果有缓存则优先使用缓存数据
            feedAdapter.replaceItems(NewsCache.loadNews(channelId), true);
            updateHeaderVisibility();
        }

        rv.setAdapter(feedAdapter);
    }

    @Override
    protected void onUserVisible(boolean visible) {
        if (visible) {
            loadIfVisible();
        }
    }

    /**
     * 判断当前Fragment是否可见，如果可见且需要刷新，则加载数据
     */
    public void loadIfVisible() {
        // An auto-refresh needs the view, a visible and resumed fragment, and either 30 minutes
        // (1,800,000 ms) since the last scheduled refresh or a list with no news.
        if (refreshView != null && getUserVisibleHint() && isResumed() &&
                (System.currentTimeMillis() - lastRefreshTime >= 30 * 60 * 1000 || feedAdapter.hasNoNews())) {
            // 通过handler间隔一段时间再执行任务
            handler.postDelayed(scrollToTopTask, 500L);
            // Stamped when the task is posted, not when data arrives, so a failed refresh also
            // waits 30 minutes unless the list is empty.
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    public void scrollToTop() {
        if (refreshView != null && !refreshView.isRefreshing()) {
            // 使用handler直接刷新，这里不需要延时
            handler.post(scrollToTopTask);
        }
    }

    private void requestNews(boolean isRefresh) {
        // && binds tighter than ||, so a load-more is skipped when there is no news row to
        // continue from, and either kind is skipped while its slot is busy.
        if (!isRefresh && feedAdapter.lastNewsItem() == null || requests[(!isRefresh ? 1 : 0)] != null) {
            return;
        }

        // Page 1610612738 reports separate event ids and passes true to getNewsList.
        if (pageId == 1610612738) {
            AnalyticsUtils.onEvent(isRefresh ? "100017" : "100018", "channelName", channelName);
        } else {
            AnalyticsUtils.onEvent(isRefresh ? "100009" : "100010", "channelName", channelName);
        }

        // The Disposable is stored in the slot so that onDestroyView can cancel it.
        requests[(!isRefresh ? 1 : 0)] = ApiRequests.getNewsList(pageId == 1610612738,
                channelId, new ResponseCallback<Messages.NEWS_LIST>() {
            @Override
            public void onResult(Messages.NEWS_LIST result, HttpError error) {
                // Both the flag and the slot are cleared on every response, success or failure, so
                // the next request of this kind can start.
                loadingMore = false;
                requests[(!isRefresh ? 1 : 0)] = null;

                // On a failure, a refresh shows a note chosen by the error kind, while a load-more
                // sets the footer to ERROR.
                if (result == null || result.data == null) {
                    if (isRefresh) {
                        String msg;
                        switch (error) {
                            case NETWORK_ERROR:
                                msg = getString(R.string.network_fail_msg);
                                break;

                            case TIMEOUT:
                                msg = getString(R.string.timeout_fail_msg);
                                break;

                            default:
                                msg = getString(R.string.service_fail_msg);
                                break;
                        }
                        showRefreshNote(msg);
                    } else {
                        feedAdapter.setFooterStatus(FooterViewHolder.FooterStatus.ERROR);
                    }
                } else {
                    if (result.data.size() > 0) {
                        if (isRefresh) {
                            // Only refresh results are cached. They go above the existing rows,
                            // and the list jumps back to the top.
                            NewsCache.saveNews(channelId, result.data);
                            feedAdapter.appendItems(result.data, false);
                            refreshView.getRefreshList().scrollToPosition(0);

                            showRefreshNote(getString(R.string.feed_update_new_count, result.data.size()));
                            // If the new rows still leave the last row in view, a load-more starts
                            // at once.
                            loadMoreIfAtEnd(null);
                        } else {
                            feedAdapter.addItemsBeforeFooter(result.data, false);
                        }
                    } else {
                        if (isRefresh) {
                            showRefreshNote(getString(R.string.feed_no_update_msg));
                        } else {
                            noMoreData = true;
                            feedAdapter.setFooterStatus(FooterViewHolder.FooterStatus.COMPLETED);
                        }
                    }
                    // Runs after any answer that has data, empty or not, but not after a failure.
                    updateHeaderVisibility();
                }

                refreshView.onRefreshComplete();
            }
        });
    }

    // 显示刷新成功或错误的提示
    private void showRefreshNote(String msg) {
        // Notes are shown only while this fragment is visible to the user.
        if (!getUserVisibleHint()) {
            return;
        }

        if (refreshNote != null) {
            refreshNote.setVisibility(View.VISIBLE);
            refreshNote.setText(msg);
            final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshNote.getLayoutParams();

            params.topMargin = -refreshNoteOffset;
            refreshNote.setLayoutParams(params);
            if (noteAnimator == null) {
                noteAnimator = new ValueAnimator();
            } else {
                noteAnimator.cancel();
            }

            final ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.topMargin = (int) animation.getAnimatedValue();
                    refreshNote.setLayoutParams(params);
                }
            };

            // Example: with an offset of 90 px, the note slides from -90 to 30 over 500 ms, then,
            // 1 s after being posted, back from 30 to -90 over 300 ms.
            noteAnimator.setIntValues(-refreshNoteOffset, refreshNoteOffset / 3);
            noteAnimator.setDuration(500L);
            // Each slide has this note's listener alone, so listeners don't pile up across notes.
            noteAnimator.removeAllUpdateListeners();
            noteAnimator.addUpdateListener(listener);
            noteAnimator.start();

            // The return slide reuses the same animator and listener; it checks noteAnimator
            // because onDestroyView sets it to null.
            refreshNote.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (noteAnimator != null) {
                        noteAnimator.setIntValues(refreshNoteOffset / 3, -refreshNoteOffset);
                        noteAnimator.setDuration(300L);
                        noteAnimator.removeAllUpdateListeners();
                        noteAnimator.addUpdateListener(listener);
                        noteAnimator.start();
                    }
                }
            }, 1000L);
        }
    }

    // 检查当前是否拉到了底部，底部则加载更多文章
    private void loadMoreIfAtEnd(LinearLayoutManager layoutManager) {
        // A null argument falls back to the list's own layout manager, as when called after a
        // refresh.
        LinearLayoutManager llm = layoutManager;
        if (llm == null) {
            llm = (LinearLayoutManager) refreshView.getRefreshList().getLayoutManager();
        }

        // Loads only when the last visible position equals the last adapter index, normally the
        // footer. Example: with 21 rows and row 20 in view, a load starts.
        if (!loadingMore && !noMoreData && llm.findLastVisibleItemPosition() == feedAdapter.getItemCount() - 1) {
            // 列表最后一项为底部加载更多的footer，set footer为加载状态
            feedAdapter.setFooterStatus(FooterViewHolder.FooterStatus.LOADING);
            loadingMore = true;
            requestNews(false);
        }
    }

    private void updateHeaderVisibility() {
        // The header row is shown exactly while the list holds no news.
        feedAdapter.setHeaderVisible(feedAdapter.hasNoNews());
    }

    @Override
    public void dispatchUserVisible(boolean visible) {
        if (visible) {
            // 可见时触发刷新操作
            scrollToTop();
        } else {
            requestNews(visible);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending requests are disposed and their slots emptied, so their callbacks no longer run
        // after the view is gone.
        for (int i = 0; i < requests.length; i++) {
            if (requests[i] != null && !requests[i].isDisposed()) {
                requests[i].dispose();
                requests[i] = null;
            }
        }

        if(refreshView != null) {
            // 停止刷新
            refreshView.onRefreshComplete();
            // With refreshView null, scrollToTopTask and loadIfVisible do nothing from here on.
            refreshView = null;
        }

        if (feedAdapter != null) {
            // 销毁广告对象
            feedAdapter.releaseAdverts();
        }

        if (handler != null) {
            // A null token removes every posted runnable, including a pending scrollToTopTask.
            handler.removeCallbacksAndMessages(null);
        }

        if (noteAnimator != null) {
            noteAnimator.cancel();
            // Set to null so that a return slide still waiting on the note view skips its
            // animation.
            noteAnimator = null;
        }

        super.onDestroyView();
    }

}
