package com.teldalin.murphy.widget.pulltorefresh;

import android.view.View;

/**
 * 下拉（或上拉）刷新时显示的头部或尾部
 */
public interface LoadingLayout {

    void setViewWidth(int width);

    void setViewHeight(int height);

    /**
     * 内容的尺寸，拉过这个距离松手即刷新
     */
    int getContentViewSize();

    void onPullProgress(float scaleOfLayout);

    void showPullLabel();

    void showReleaseLabel();

    void showRefreshingLabel();

    void resetLoading();

    View getRefreshView();
}
