package com.ximalaya.ting.android.miyataopensdk.framework.manager;

import android.util.Log;

/** Stand-in for the Ximalaya UI SDK's player settings: the entry mode the home page picks; login refresh is logged (no sign-in service). */
public class PlayerSettings {
    private static final PlayerSettings INSTANCE = new PlayerSettings();

    public int entryMode;

    public static PlayerSettings getInstance() {
        return INSTANCE;
    }

    public void refreshLogin() {
        Log.d("PlayerSettings", "refreshLogin, entryMode " + entryMode);
    }

    public void refreshThirdPartyLogin() {
        Log.d("PlayerSettings", "refreshThirdPartyLogin, entryMode " + entryMode);
    }
}
