package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;

/** Stand-in for the Ximalaya UI SDK's site config, as the home page serves it. */
public class HomePageConfigModel {
    public boolean dockTab;
    public int accountType;
    public boolean isBinding;
    /** Whether the site offers subscriptions (the subscribe buttons). */
    private boolean pm;
    private boolean hideVipFree;

    public boolean hasPm() {
        return pm;
    }

    /** Whether the current site hides VIP-only content. */
    public static boolean hideVipFree() {
        HomePageConfigModel model = XmUISdk.getConfigModel();
        return model != null && model.hideVipFree;
    }
}
