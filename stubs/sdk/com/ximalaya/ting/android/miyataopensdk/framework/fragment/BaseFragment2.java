package com.ximalaya.ting.android.miyataopensdk.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;

/**
 * Stand-in for the Ximalaya UI SDK's page fragment: inflates the page's layout under a status
 * line (loading, network error: a tap there loads again), then runs initUi and loadData; sets the
 * title in the title bar's first text.
 */
public abstract class BaseFragment2 extends BaseFragment {
    protected Context mContext;
    protected Activity mActivity;
    private View contentView;
    private TextView stateView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.WHITE);
        contentView = inflater.inflate(getContainerLayoutId(), root, false);
        root.addView(contentView);
        stateView = new TextView(inflater.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.DKGRAY);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setVisibility(View.GONE);
        stateView.setOnClickListener(v -> loadData());
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(savedInstanceState);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onMyResume();
    }

    protected abstract void initUi(Bundle savedInstanceState);

    protected abstract void loadData();

    public abstract int getContainerLayoutId();

    public int getTitleBarId() {
        return 0;
    }

    protected String getPageLogicName() {
        return getClass().getSimpleName();
    }

    public void onMyResume() {
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public boolean canUpdateUi() {
        return isAdded() && getView() != null;
    }

    public void setTitle(String title) {
        View bar = findViewById(getTitleBarId());
        if (bar instanceof ViewGroup && ((ViewGroup) bar).getChildAt(0) instanceof TextView) {
            ((TextView) ((ViewGroup) bar).getChildAt(0)).setText(title);
        }
    }

    public void onPageLoadingCompleted(PageState state) {
        if (stateView == null) {
            return;
        }
        stateView.setVisibility(state == PageState.OK ? View.GONE : View.VISIBLE);
        stateView.setText(state == PageState.LOADING ? "加载中…" : getString(R.string.main_net_error));
    }
}
