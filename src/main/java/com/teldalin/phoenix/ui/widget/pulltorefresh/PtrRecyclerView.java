package com.teldalin.phoenix.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical pull-to-refresh wrapper around a RecyclerView that uses FeedRefreshLayout as its
 * header.
 */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {
    /**
     * Adapter position that must be the first completely visible item for a pull-down with a
     * LinearLayoutManager; it defaults to 0.
     */
    int firstVisibleIndex = 0;

    @Override
    protected View createRefreshList(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context) {
        return new FeedRefreshLayout(context, getPullToRefreshScrollDirection());
    }

    /**
     * Here we handle the pulling-up to refresh event. We only pull up if the list
     * view is scrolled down to its bottom.
     *
     * @return Whether the last item is shown and its bottom is within the list.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView recyclerView = getRefreshList();
        // An empty list has no end to pull up from.
        if (recyclerView.getChildCount() <= 0) {
            return false;
        }

        int lastVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView
                .getChildAt(recyclerView.getChildCount() - 1));
        // Not at the end unless the last laid-out child is the adapter's last item.
        if (lastVisiblePosition < recyclerView.getAdapter().getItemCount() - 1) {
            return false;
        }

        final int childIndex = recyclerView.getChildCount()-1;
        final int childBottom = recyclerView.getChildAt(childIndex).getBottom();
        return childBottom <= recyclerView.getBottom();
    }

    /**
     * Here we handle the pulling-down to refresh event. We only pull down if the
     * list view is scrolled up to its top.
     *
     * @return Whether the list is at its top, so a pull-down may start.
     */
    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView recyclerView = getRefreshList();
        final int childCount = recyclerView.getChildCount();
        // An empty list counts as scrolled to the top.
        if (childCount <= 0){
            return true;
        }
        View firstVisibleChild = recyclerView.getChildAt(0);
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully shown, so a
            // tall, partly scrolled first item blocks the pull. With index 0, a first fully
            // visible position of 3 returns false.
            if (firstCompletelyVisibleItemPosition != firstVisibleIndex && recyclerView.getAdapter().getItemCount() != firstVisibleIndex){
                return false;
            }
        }else {
            int firstVisiblePosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
            // Other layout managers need position 0 first, with its top flush against the top
            // padding.
            if (firstVisiblePosition != 0 || firstVisibleChild.getTop() != recyclerView.getPaddingTop()) {
                return false;
            }
        }

        return true;
    }

    public void setFirstVisibleIndex(int index){
        firstVisibleIndex = index;
    }
}
