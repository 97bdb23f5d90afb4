package com.teldalin.murphy.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.teldalin.murphy.sdk.content.MurphyNewsFragment;
import com.teldalin.murphy.ui.base.BaseActivity;

/**
 * 锁屏信息流页面: the SDK's news with the lock-screen config, shown over the lock screen. Started
 * when the screen turns off; ActivityTracker keeps the screens opened from it over the lock screen
 * too.
 */
public class LockScreenActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    protected void initView() {
        MurphyNewsFragment fragment = new MurphyNewsFragment();
        Bundle args = new Bundle();
        // Any page type but the in-app feed's takes the lock-screen config.
        args.putInt("pageType", 1610612737);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
