package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;

/** Stand-in for the Ximalaya UI SDK's row provider of this module type: plain rendering (ModuleViewProvider). */
public class AudioAlbumAdapterProvider extends ModuleViewProvider {
    public AudioAlbumAdapterProvider(BaseFragment2 fragment) {
        super(fragment);
    }
}
