/*
 * Settings screen: a title bar whose back button finishes the activity, and a container that holds
 * CenterNewFragment.
 */
package com.teldalin.phoenix.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.center.CenterNewFragment;
import com.teldalin.phoenix.ui.base.BaseActivity;

/**
 * 设置页，内容为CenterNewFragment
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the activity is recreated, the fragment manager restores the earlier fragment into
        // the container, and this check stops a second one being added on top.
        if (getSupportFragmentManager().findFragmentById(R.id.setting_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.setting_container, CenterNewFragment.newInstance())
                    .commit();
        }
    }
}
