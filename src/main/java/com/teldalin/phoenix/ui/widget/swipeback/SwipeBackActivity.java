/*
 * Activity base that wraps its content in a SwipeBackLayout, so a swipe from the left edge can
 * close it.
 */
package com.teldalin.phoenix.ui.widget.swipeback;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 可右滑返回的页面：从左边缘向右滑动内容，超过一定距离即关闭页面。窗口需为透明主题，滑动时露出下层页面。
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, when the subclass's setContentView has already filled the decor
        // view that attachToActivity moves.
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackLayout.setEnabled(enabled);
    }
}
