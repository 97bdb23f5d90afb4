package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

/** Stand-in for the Ximalaya UI SDK's float ad config: the picture of the home float. */
public class TuiAAd {
    private String mainFloat;

    public String getMainFloat() {
        return mainFloat;
    }
}
