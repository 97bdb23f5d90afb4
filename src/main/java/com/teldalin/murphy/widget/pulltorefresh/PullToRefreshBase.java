package com.teldalin.murphy.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可拉动刷新的容器：头部、列表、尾部依次排列，头尾藏在可见区域之外。列表到顶（或到底）时继续拖动，
 * 整体随手指滚动露出头部（或尾部），拉过头部内容的尺寸松手即开始刷新并通知 OnPullRefreshListener。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    public enum Mode {
        PULL_FROM_START,
        PULL_FROM_END
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public interface OnPullRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshList;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnPullRefreshListener<T> refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downMotion;
    private float lastMotion;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean vertical = isVertical();
        setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = createLoadingLayout(context);
        footerLayout = createLoadingLayout(context);
        refreshList = (T) createRefreshList(context, attrs);
        addView(headerLayout.getRefreshView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshList, vertical ? new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                : new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        addView(footerLayout.getRefreshView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLoadingSize(0);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract View createRefreshList(Context context, AttributeSet attrs);

    protected abstract LoadingLayout createLoadingLayout(Context context);

    protected abstract boolean isReachedTop();

    protected abstract boolean isReachedBottom();

    public T getRefreshList() {
        return refreshList;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnPullRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        pullDistance = 0;
        headerLayout.resetLoading();
        footerLayout.resetLoading();
        scrollTo(0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 头尾的尺寸为最大拉动距离，用负的内边距把它们移出可见区域
        post(new Runnable() {
            @Override
            public void run() {
                setLoadingSize(Math.round((isVertical() ? getHeight() : getWidth()) / FRICTION));
            }
        });
    }

    private void setLoadingSize(int size) {
        if (isVertical()) {
            headerLayout.setViewHeight(size);
            footerLayout.setViewHeight(size);
            setPadding(getPaddingLeft(), -size, getPaddingRight(), -size);
        } else {
            headerLayout.setViewWidth(size);
            footerLayout.setViewWidth(size);
            setPadding(-size, getPaddingTop(), -size, getPaddingBottom());
        }
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private float motion(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    private boolean isReadyForPull(float diff) {
        if (mode == Mode.PULL_FROM_START) {
            return diff > 0 && isReachedTop();
        }
        // 空列表没有可上拉的底部
        return diff < 0 && !(refreshList instanceof ViewGroup && ((ViewGroup) refreshList).getChildCount() == 0)
                && isReachedBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 刷新中列表照常滑动
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = lastMotion = motion(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = motion(event) - lastMotion;
                if (!dragging && Math.abs(diff) > touchSlop && isReadyForPull(diff)) {
                    dragging = true;
                    downMotion = lastMotion = motion(event);
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotion = lastMotion = motion(event);
                return isReadyForPull(mode == Mode.PULL_FROM_START ? 1 : -1);
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(event);
                }
                if (dragging) {
                    lastMotion = motion(event);
                    pull();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean start = mode == Mode.PULL_FROM_START;
                    LoadingLayout loading = start ? headerLayout : footerLayout;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= loading.getContentViewSize() && refreshListener != null) {
                        startRefreshing(start, loading);
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pull() {
        boolean start = mode == Mode.PULL_FROM_START;
        float diff = (lastMotion - downMotion) / FRICTION;
        pullDistance = Math.max(0, Math.round(start ? diff : -diff));
        LoadingLayout loading = start ? headerLayout : footerLayout;
        int size = loading.getContentViewSize();
        scrollToPull(start ? -pullDistance : pullDistance);
        loading.onPullProgress(pullDistance / (float) size);
        if (pullDistance >= size) {
            loading.showReleaseLabel();
        } else {
            loading.showPullLabel();
        }
    }

    private void scrollToPull(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private void startRefreshing(boolean start, LoadingLayout loading) {
        refreshing = true;
        loading.showRefreshingLabel();
        scrollToPull(start ? -loading.getContentViewSize() : loading.getContentViewSize());
        if (refreshListener != null) {
            if (start) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
