/*
 * Base for the SDK's pullable containers. The phoenix base calls isReadyForPullStart and
 * isReadyForPullEnd to decide whether a pull may begin, and this class answers them from the
 * subclass's isReachedTop and isReachedBottom. A subclass also supplies the header through
 * createLoadingLayout. setOnRefreshListener wraps the SDK listener, so callbacks receive this
 * SDK-typed view.
 */
package com.teldalin.murphy.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可拉动刷新的容器。拉动、头尾和刷新状态由 phoenix 的 PullToRefreshBase 完成，这里接上 SDK 的钩子
 * （isReachedTop/isReachedBottom）、头部和监听；刷新中列表照常滑动。
 */
public abstract class PullToRefreshBase<T extends View> extends com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase<T> {

    public interface OnPullRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public PullToRefreshBase(Context context) {
        // Chains to the two-argument constructor with no attributes, so both paths enable
        // scrolling while refreshing.
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollingWhileRefreshingEnabled(true);
    }

    @Override
    protected abstract LoadingLayout createLoadingLayout(Context context);

    protected abstract boolean isReachedTop();

    protected abstract boolean isReachedBottom();

    @Override
    protected boolean isReadyForPullStart() {
        return isReachedTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isReachedBottom();
    }

    /**
     * The wrapper ignores phoenix's refreshView argument and passes this object, which already has
     * the SDK type the listener expects.
     */
    public void setOnRefreshListener(final OnPullRefreshListener<T> listener) {
        setOnRefreshListener(new OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase<T> refreshView) {
                listener.onPullDownToRefresh(PullToRefreshBase.this);
            }

            @Override
            public void onPullUpToRefresh(com.teldalin.phoenix.ui.widget.pulltorefresh.PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(PullToRefreshBase.this);
            }
        });
    }
}
