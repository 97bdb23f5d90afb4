/*
 * Base for the app's activities. onCreate reports app start to the push agent, styles the status
 * bar and sets the swipe-back edge. It then calls the subclass hooks in a fixed order: initData,
 * setContentView with getLayoutId, then initView. Between the layout and initView it stacks a
 * hidden loading/error overlay over the content root, which showLoading reveals. Overridable flags
 * drive the status-bar color and top padding, and the status-bar height is looked up once and
 * cached for all instances. Helpers open other activities with optional transition animations.
 */
package com.teldalin.phoenix.ui.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.feed.listener.StateListener;
import com.teldalin.phoenix.ui.widget.swipeback.SwipeBackActivity;
import com.teldalin.phoenix.utils.StatusBarUtils;
import com.umeng.message.PushAgent;

public abstract class BaseActivity
        extends SwipeBackActivity
        implements StateListener {

    /**
     * Shared by every subclass; 0 means not yet resolved, so getStatusBarHeight repeats the lookup
     * until it gets a nonzero size.
     */
    private static int statusBarHeight = 0;

    /**
     * Holds the boolean result of StatusBarUtils.setStatusBarColor; when it is false,
     * setStatusBarPadding leaves the padding untouched.
     */
    protected boolean useStatusBarPadding;

    private View pageLayout;
    private View loadingView;
    private View errorView;
    private TextView errorText;
    private View errorButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        if (isStatusBarEnabled())
            initStatusBar();
        // Swipe-back starts within a fifth of the screen width, e.g. 216 px on a 1080 px wide
        // display.
        getSwipeBackLayout().setEdgeSize(getResources().getDisplayMetrics().widthPixels / 5);

        // initData runs before the layout is set, so it can read the intent but must not touch
        // views or call showLoading, whose overlay does not exist yet.
        initData(savedInstanceState, getIntent());
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // The overlay is added after setContentView as the last child of the content root, so it
        // sits above the page; initView comes after it, so initView may already call showLoading.
        addPageLayout();
        initView();
    }

    private void addPageLayout() {
        ViewGroup rootView = findViewById(android.R.id.content);
        pageLayout = LayoutInflater.from(this).inflate(R.layout.page_loading_layout, rootView, false);
        loadingView = pageLayout.findViewById(R.id.page_loading_view);
        errorView = pageLayout.findViewById(R.id.page_error_view);
        errorText = pageLayout.findViewById(R.id.page_error_text);
        errorButton = pageLayout.findViewById(R.id.page_error_button);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin keeps the area above the overlay uncovered.
        params.topMargin = (int)getResources().getDimension(R.dimen.d120);
        rootView.addView(pageLayout, params);
        // Starts hidden; only showLoading makes it visible.
        pageLayout.setVisibility(View.GONE);
    }

    private void initStatusBar() {
        // Runs before setContentView, so the padding goes on the content root itself rather than
        // on the page layout.
        useStatusBarPadding = StatusBarUtils.setStatusBarColor(this, isStatusBarDark(), getStatusBarColor());
        setStatusBarPadding(shouldUseStatusBarPadding());
    }

    /**
     * false 时不设置状态栏颜色和内边距
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 设置状态栏深浅样式
     */
    protected void setStatusBarStyle(boolean isDarkMode) {
        useStatusBarPadding = StatusBarUtils.setStatusBarColor(this, isDarkMode, getStatusBarColor());
    }

    /**
     * 显示或隐藏底部导航栏，如全屏播放视频时
     */
    protected void setBottomBarVisible(boolean visible) {
        View decorView = getWindow().getDecorView();
        // Hiding ORs both flags into the current bits; showing clears only those two, so other
        // system UI flags set elsewhere are kept.
        int hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(visible ? flags & ~hideFlags : flags | hideFlags);
    }

    protected boolean shouldUseStatusBarPadding() {
        return true;
    }

    protected boolean isStatusBarDark() {
        return false;
    }

    /**
     * 设置状态栏样式
     */
    protected int getStatusBarColor() {
        return 0;
    }

    protected void setStatusBarPadding(boolean use) {
        // Ignores the call when the last status-bar color call returned false.
        if (!useStatusBarPadding) {
            return;
        }
        View rootView = findViewById(android.R.id.content);
        // Left and right padding are reset to 0 and the bottom padding is kept; only the top
        // switches between the status-bar height and 0.
        int bottomPadding = rootView.getPaddingBottom();
        if (use) {
            rootView.setPadding(0, getStatusBarHeight(), 0, bottomPadding);
        } else {
            rootView.setPadding(0, 0, 0, bottomPadding);
        }
    }

    protected int getStatusBarHeight() {
        // Cached after the first successful lookup, e.g. a platform value of 72 px is resolved
        // once and reused by all later activities.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension is missing, and then 0 is returned
        // without caching.
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
            return statusBarHeight;
        }
        return 0;
    }

    /**
     * StateListener callback; a no-op here, for subclasses to override.
     */
    @Override
    public void dispatchUserVisible(boolean userVisible) {

    }

    protected void showLoading() {
        pageLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // Shows the spinner part and hides the error part of the overlay; nothing in this class
        // hides the overlay again.
        errorView.setVisibility(View.GONE);
    }

    /**
     * 页面布局
     * @return R.layout.xxx
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     * @param savedInstanceState savedInstanceState
     * @param intent intent
     */
    protected abstract void initData(Bundle savedInstanceState, Intent intent);

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 打开新的页面
     * @param cls 新页面的类型
     */
    protected void openActivity(Class<?> cls, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // With both animations 0 the default transition is kept; otherwise
        // overridePendingTransition has to follow startActivity directly to apply to that launch.
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 打开新的页面
     * @param cls 新页面的类型
     * @param bundle 参数
     */
    protected void openActivityWithBundle(Class<?> cls, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, cls);
        // A null bundle just starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 打开新的页面，并设置回调参数
     * @param cls 新页面的类型
     * @param code 参数码
     * @param bundle 其他参数
     */
    protected void openActivityForResult(Class<?> cls, int code, Bundle bundle, int enterAnim, int exitAnim) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // code comes back in onActivityResult to tell which launch returned.
        startActivityForResult(intent, code);
        if (enterAnim != 0 || exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
