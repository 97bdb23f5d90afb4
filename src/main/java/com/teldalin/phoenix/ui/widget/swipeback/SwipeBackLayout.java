/*
 * Lets the user drag a page to the right from its left edge to finish the activity.
 * attachToActivity must run first, because touches are ignored until content is set.
 * onInterceptTouchEvent records the down point and sets dragging once a move qualifies, taking the
 * gesture from the children; onTouchEvent then moves the content and, on release, either finishes
 * or snaps back. tracking and dragging are shared by both methods and reset at each down and at
 * release.
 */
package com.teldalin.phoenix.ui.widget.swipeback;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住页面内容的容器：按下点在左边缘 edgeSize 以内、向右拖动时内容随手指移动；松手时移动超过宽度的
 * 三分之一或快速右滑则关闭页面，否则复位。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Example: on a 1080px-wide layout, a drag must pass 360px to finish.
     */
    private static final float FINISH_RATIO = 1 / 3f;

    private final int touchSlop;
    private final int minFlingVelocity;
    private int edgeSize;
    private Activity activity;
    private View content;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        // Eight times the system's minimum fling speed, in pixels per second.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        // The default edge is 20dp, e.g. 60px at density 3.
        edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    /**
     * 把页面的内容移入本容器，并给内容一个不透明的窗口背景，窗口本身保持透明。
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        int background = a.getColor(0, Color.WHITE);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is the window content; it is moved into this layout, which
        // is then added to the decor in its place.
        content = decor.getChildAt(0);
        content.setBackgroundColor(background);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A down outside the edge never starts a drag.
                tracking = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                // The move must pass the touch slop and be more horizontal than vertical, and
                // leftward moves never qualify. For example, with a slop of 24, a 20px move keeps
                // waiting, while a move 30px right and 10px down starts the drag.
                if (tracking && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按下点没有子视图接收时，由这里继续判断是否开始拖动
        if (!dragging && !onInterceptTouchEvent(event)) {
            // Returning true for an edge down keeps the rest of the gesture coming here.
            return tracking;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Clamped at zero, so the content never moves left of its place.
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                boolean fling = velocityTracker.getXVelocity() > minFlingVelocity;
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                tracking = false;
                // A cancel always snaps back. An up finishes past a third of the width or on a
                // fling, e.g. at 400px on a 1080px width.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && (dx > getWidth() * FINISH_RATIO || fling)) {
                    content.setTranslationX(getWidth());
                    activity.finish();
                    // The content is already off screen, so the window transition is turned off.
                    activity.overridePendingTransition(0, 0);
                } else {
                    content.setTranslationX(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
