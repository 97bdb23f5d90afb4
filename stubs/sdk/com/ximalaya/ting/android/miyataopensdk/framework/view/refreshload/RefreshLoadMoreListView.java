/*
 * Wraps a ListView with a text footer; scroll callbacks fan out to every added listener, and a
 * touch that starts at the list's top and ends more than a quarter of the view's height lower
 * calls onRefresh once, until onRefreshComplete clears the flag while ignoring hasMore.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ximalaya UI SDK's pull-to-refresh list: a ListView with a load-more footer; a
 * downward pull from the top of the list (a quarter of its height) asks its listener to refresh,
 * (the footer's loading of more is left to its owner).
 */
public class RefreshLoadMoreListView extends FrameLayout {
    private final ListView listView;
    private final TextView footerView;
    private final List<AbsListView.OnScrollListener> scrollListeners = new ArrayList<>();
    private IRefreshLoadMoreListener listener;
    private boolean refreshing;
    private float downY = -1;

    public RefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("加载更多");
        listView.addFooterView(footerView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (AbsListView.OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (AbsListView.OnScrollListener l : scrollListeners) {
                    l.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            boolean atTop = listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
            downY = atTop ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            if (event.getY() - downY > getHeight() / 4f && !refreshing && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
            downY = -1;
        }
        return super.dispatchTouchEvent(event);
    }

    public TextView getFooterView() {
        return footerView;
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshLoadMoreListener(IRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void addOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /** Ends a refresh in progress. */
    public void onRefreshComplete(boolean hasMore) {
        refreshing = false;
    }
}
