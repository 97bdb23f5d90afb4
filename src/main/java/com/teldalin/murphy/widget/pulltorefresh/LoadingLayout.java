/*
 * Bridges phoenix's LoadingLayout to the SDK's callback names, so an implementation only provides
 * the SDK methods.
 */
package com.teldalin.murphy.widget.pulltorefresh;

/**
 * 下拉（或上拉）刷新时显示的头部或尾部，SDK 的命名接到 phoenix 的 LoadingLayout 上
 */
public interface LoadingLayout extends com.teldalin.phoenix.ui.widget.pulltorefresh.LoadingLayout {

    void onPullProgress(float scaleOfLayout);

    void showRefreshingLabel();

    @Override
    default void onPull(float scaleOfLayout) {
        // The phoenix pull callback is forwarded unchanged, with the same scale value.
        onPullProgress(scaleOfLayout);
    }

    @Override
    default void startRefreshing() {
        showRefreshingLabel();
    }
}
