/*
 * Base for fragments that load their data lazily. loadData runs once, the first time the view
 * exists while the user-visible hint is true, whichever of onViewCreated or setUserVisibleHint
 * comes last. After that, onUserVisible reports visibility changes from the hint, onResume and
 * onPause. It is never called before that first load.
 */
package com.teldalin.phoenix.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    /** 布局 */
    protected View rootView;

    /**
     * Never reset, so loadData runs at most once per fragment instance, even if the view is
     * destroyed and created again.
     */
    private boolean dataLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) {
            // A layout id of 0 falls back to the default Fragment view creation.
            return inflater.inflate(getLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews(view);
        // Covers the case where the fragment was already marked visible before its view existed.
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fragment的UserVisible和Activity的生命周期是独立的
        loadIfVisible();
        // Dispatch comes after loading, so the first visible hint both triggers loadData and
        // reports true.
        dispatchUserVisible(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reports the current hint, so a hidden page in a pager is not reported visible
        // just because its activity resumed.
        dispatchUserVisible(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchUserVisible(false);
    }

    /**
     * rootView is null until onViewCreated, so an early hint is skipped; dataLoaded is set only
     * after loadData returns.
     */
    private synchronized void loadIfVisible() {
        if (rootView != null && !dataLoaded && getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        }
    }

    private void dispatchUserVisible(boolean visible) {
        if (dataLoaded) {
            onUserVisible(visible);
        }
    }

    protected void openActivity(Class<?> cls, int enterAnim, int exitAnim) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
        if (enterAnim != 0 || exitAnim != 0) {
            getActivity().overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 页面布局
     * @return R.layout.xxx
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     * @param rootView 根布局
     */
    protected abstract void initViews(View rootView);

    /**
     * 是否显示在前台了
     * @param visible 是否显示
     */
    protected abstract void onUserVisible(boolean visible);

    /**
     * 加载数据
     */
    protected abstract void loadData();
}
