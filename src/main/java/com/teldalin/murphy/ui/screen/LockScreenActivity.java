package com.teldalin.murphy.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import com.teldalin.murphy.sdk.content.MurphyNewsActivity;
import com.teldalin.murphy.sdk.content.MurphyNewsFragment;

/**
 * 锁屏信息流页面: the SDK's news screen with the lock-screen config, shown over the lock screen.
 * Started when the screen turns off; ActivityTracker keeps the screens opened from it over the lock
 * screen too.
 */
public class LockScreenActivity extends MurphyNewsActivity {

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The news fragment the screen adds gets a page type; any but the in-app feed's takes the
        // lock-screen config.
        getSupportFragmentManager().addFragmentOnAttachListener(new FragmentOnAttachListener() {
            @Override
            public void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
                if (fragment instanceof MurphyNewsFragment) {
                    Bundle args = new Bundle();
                    args.putInt("pageType", 1610612737);
                    fragment.setArguments(args);
                }
            }
        });
    }
}
