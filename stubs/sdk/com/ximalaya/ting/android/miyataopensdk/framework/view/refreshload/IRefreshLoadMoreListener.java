package com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload;

/** Stand-in for the Ximalaya UI SDK's refresh listener. */
public interface IRefreshLoadMoreListener {
    void onRefresh();

    void onMore();
}
