/*
 * Hosts a feed of big pictures: the screen's layout supplies a back button and a container, and
 * initView places a FeedNewFragment in that container only when none is there yet. Tapping the
 * back button finishes the activity, and other clicks are ignored.
 */
package com.teldalin.phoenix.anew.ui.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.feed.FeedNewFragment;
import com.teldalin.phoenix.ui.base.BaseActivity;

public class BigPictureExpressActivity extends BaseActivity implements View.OnClickListener{


    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_pictrue_express;
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with no arguments, so the fragment's channelId and channelName stay null. A
        // recreated screen keeps the feed the fragment manager restored.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            fragmentTransaction.add(R.id.container,new FeedNewFragment());
        }
        // Committed even when nothing was added; an empty transaction changes nothing.
        fragmentTransaction.commit();
    }

    /**
     * Reads no intent extras, so the way the screen is started does not change the feed it shows.
     */
    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_title_back:
                finish();
                break;
            default :
        }
    }

}
