/*
 * Hosts the news feed screen by adding a MurphyNewsFragment straight into the window's content
 * container instead of inflating a layout.
 */
package com.teldalin.murphy.sdk.content;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.teldalin.murphy.ui.base.BaseActivity;

/**
 * 信息流界面
 */
public class MurphyNewsActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        // Returning 0 makes BaseActivity skip setContentView, so the fragment added in initView
        // becomes the whole screen.
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MurphyNewsFragment fragment = new MurphyNewsFragment();
        transaction.add(android.R.id.content, fragment);
        // Commits without throwing even if the activity state was already saved.
        transaction.commitAllowingStateLoss();
    }
}
