/*
 * Shows the game-center home fragment directly in the window's content container instead of a
 * layout of its own. initView adds the fragment only when none is present yet. It commits with
 * commitAllowingStateLoss, so the add does not throw if state has already been saved.
 */
package com.teldalin.murphy.ui.details.ad;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.teldalin.murphy.ui.base.BaseActivity;
import com.ledong.lib.minigame.GameCenterHomeFragment;

/**
 * 游戏广告
 */
public class LetoGameActivity extends BaseActivity {
    @Override
    protected void initView() {
        // A recreated screen gets its game list back from the saved state.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            return;
        }
        GameCenterHomeFragment letoMainMGCFragment = new GameCenterHomeFragment(); //游戏列表首页
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content, letoMainMGCFragment );
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getContentLayoutId() {
        // Returns 0 rather than a layout resource, since the fragment is placed in
        // android.R.id.content.
        return 0;
    }

    @Override
    protected void initData( Bundle savedInstanceState, Intent intent) {

    }
}
