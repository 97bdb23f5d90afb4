package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.app.Activity;

import com.ximalaya.ting.android.miyataopensdk.framework.adapter.base.MultiTypeAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;

/** Stand-in for the Ximalaya UI SDK's home page adapter: one row per module, by the module's view type. */
public class ModuleAdapter extends MultiTypeAdapter {
    public static final int TYPE_PLACEHOLDER = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_ALBUM_LIST = 3;
    public static final int TYPE_AD_BANNER = 4;
    public static final int TYPE_CALABASH = 5;
    public static final int TYPE_WINDOW = 6;
    public static final int TYPE_CONTENT_LIST = 7;
    public static final int TYPE_SPEED_PLAY_HISTORY = 8;
    public static final int TYPE_LISTEN_HISTORY = 9;
    public static final int VIEW_TYPE_COUNT = 10;

    public ModuleAdapter(Activity activity, int maxType, ProviderFactory factory) {
        super(maxType, factory);
    }

    public void addModule(HomePageModel model, int type) {
        add(model, type);
    }
}
