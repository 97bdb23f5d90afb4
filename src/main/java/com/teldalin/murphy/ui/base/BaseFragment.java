/*
 * Base fragment that inflates the subclass layout, then runs a one-time lazy load. onPrepareData
 * fires the first time the view exists and the user-visible hint is true, whichever of
 * onViewCreated or setUserVisibleHint comes last. After that, visibility changes from the hint,
 * onPause and onResume are forwarded to onUserVisibility. The openNextPage helpers start
 * activities from the host activity with optional extras and transitions.
 */
package com.teldalin.murphy.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onViewCreated; a non-null value tells the lazy load that the view exists.
     */
    protected View mParentView;
    /**
     * Set once onPrepareData has run and never cleared in this class, so the data load happens
     * once per fragment instance; it also gates onUserVisibility.
     */
    private boolean isPrepared;

    /**
     * 初始化布局容器
     */
    protected abstract int getContentLayoutId();

    /**
     * 初始化布局
     */
    protected abstract void initView(View view);

    /**
     * 准备数据
     */
    protected abstract void onPrepareData();

    /**
     * 可见性触发
     */
    protected abstract void onUserVisibility(boolean visible);

    /**
     * 初始化懒加载
     */
    private synchronized void initPrepareData() {
        // Example: in a pager the hint may arrive true before the view is built. This call then
        // does nothing, and the later onViewCreated call performs the load.
        if (mParentView != null && !isPrepared && getUserVisibleHint()) {
            onPrepareData();
            isPrepared = true;
        }
    }

    /**
     * 更新可见性状态
     */
    private void updateUserVisibility(boolean visible) {
        if (isPrepared) {
            onUserVisibility(visible);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With 0, the view comes from Fragment's default onCreateView instead.
        if (getContentLayoutId() != 0) {
            return inflater.inflate(getContentLayoutId(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports hidden on every pause, even if the page was visible.
        updateUserVisibility(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, reports visible only if the hint says this page is the one shown.
        updateUserVisibility(getUserVisibleHint());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initView and initPrepareData so the lazy-load check sees the view.
        mParentView = view;
        initView(view);
        initPrepareData();
    }

    /**
     * 打开页面
     *
     * @param cls       页面
     * @param openAnim  页面进入动画
     * @param closeAnim 页面动画退出
     */
    protected void openNextPage(Class<?> cls, int openAnim, int closeAnim) {
        // getActivity() must be non-null, so these helpers only work while the fragment is
        // attached.
        Intent mIntent = new Intent(getActivity(), cls);
        startActivity(mIntent);
        if (openAnim != 0 || closeAnim != 0) {
            (getActivity()).overridePendingTransition(openAnim, closeAnim);
        }
    }

    /**
     * 打开页面
     *
     * @param cls         页面
     * @param requestCode 请求码
     * @param openAnim    页面进入动画
     * @param closeAnim   页面动画退出
     */
    protected void openNextPageResult(Class<?> cls, int requestCode, int openAnim, int closeAnim) {
        Intent mIntent = new Intent(getActivity(), cls);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(mIntent, requestCode);
        if (openAnim != 0 || closeAnim != 0) {
            (getActivity()).overridePendingTransition(openAnim, closeAnim);
        }
    }

    /**
     * 设置页面可见性触发器
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Preparing first means the first visible hint calls onPrepareData and then
        // onUserVisibility(true); a hint before preparation reports nothing.
        initPrepareData();
        updateUserVisibility(isVisibleToUser);
    }


    /**
     * 打开页面
     *
     * @param cls       页面
     * @param bundle    参数集合
     * @param openAnim  页面进入动画
     * @param closeAnim 页面动画退出
     */
    protected void openNextPage(Class<?> cls, Bundle bundle, int openAnim, int closeAnim) {
        Intent mIntent = new Intent(getActivity(), cls);
        // A null bundle starts the page with no extras.
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        startActivity(mIntent);
        if (openAnim != 0 || closeAnim != 0) {
            (getActivity()).overridePendingTransition(openAnim, closeAnim);
        }
    }

    /**
     * 打开页面
     *
     * @param cls         页面
     * @param requestCode 请求码
     * @param bundle      请求参数
     * @param openAnim    页面进入动画
     * @param closeAnim   页面动画退出
     */
    protected void openNextPageResult(Class<?> cls, int requestCode, Bundle bundle, int openAnim, int closeAnim) {
        Intent mIntent = new Intent(getActivity(), cls);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        startActivityForResult(mIntent, requestCode);
        if (openAnim != 0 || closeAnim != 0) {
            (getActivity()).overridePendingTransition(openAnim, closeAnim);
        }
    }

}
