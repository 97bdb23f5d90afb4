package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;

/**
 * Stand-in for the Ximalaya UI SDK's row provider of this module type: plain rendering
 * (ModuleViewProvider); its rows don't move by themselves, so scrolling only notes the time.
 */
public class HomePageWindowAdapterProvider extends ModuleViewProvider {
    public long lastIdleTime;

    public HomePageWindowAdapterProvider(BaseFragment2 fragment) {
        super(fragment);
    }

    public void onScrollStart() {
        lastIdleTime = 0;
    }
}
