/*
 * Supplies a vertical RecyclerView as the refreshable list for PullToRefreshBase, with
 * FeedRefreshLayout as its indicator, and answers the base class's edge checks from the list's
 * child positions. The top check under a LinearLayoutManager compares against firstVisibleIndex,
 * which callers can change through setFirstVisibleIndex.
 */
package com.teldalin.murphy.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PtrRecyclerView extends PullToRefreshBase {

    int firstVisibleIndex = 0;

    public PtrRecyclerView(Context context) {
        super(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReachedBottom() {
        RecyclerView rv = (RecyclerView) getRefreshList();

        // True when the last attached child is the adapter's last item (e.g. 20 items, position 19
        // >= 19) and that child's bottom does not pass the list's bottom.
        return rv.getChildLayoutPosition(rv.getChildAt(rv.getChildCount() - 1)) >= rv.getAdapter().getItemCount() - 1
                && rv.getChildAt(rv.getChildCount() - 1).getBottom() <= rv.getBottom();
    }

    @Override
    protected boolean isReachedTop() {
        RecyclerView rv = (RecyclerView) getRefreshList();
        boolean bRet = true;

        int nChildCount = rv.getChildCount();
        // An empty list counts as scrolled to the top.
        if (nChildCount <= 0)
            bRet = true;
        else {
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
                // With the default 0, true once item 0 is fully visible; with 2, true once item 2
                // is the first fully visible one, or when the adapter holds exactly 2 items.
                bRet = llm.findFirstCompletelyVisibleItemPosition() == firstVisibleIndex
                        || rv.getAdapter().getItemCount() == firstVisibleIndex;
            } else {
                // Other layout managers: the first child must be position 0 with its top flush
                // against the top padding.
                bRet = rv.getChildLayoutPosition(rv.getChildAt(0)) == 0
                        && rv.getChildAt(0).getTop() == rv.getPaddingTop();
            }
        }

        return bRet;
    }

    @Override
    protected View createRefreshList(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView rv = new RecyclerView(context, attrs);
        rv.setId(android.R.id.list);
        return rv;
    }

    public void setFirstVisibleIndex(int firstVisibleIndex) {
        this.firstVisibleIndex = firstVisibleIndex;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context) {
        return new FeedRefreshLayout(context, getPullToRefreshScrollDirection());
    }

}
