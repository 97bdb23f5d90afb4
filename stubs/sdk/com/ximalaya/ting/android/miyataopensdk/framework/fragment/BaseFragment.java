package com.ximalaya.ting.android.miyataopensdk.framework.fragment;

import androidx.fragment.app.Fragment;

/** Stand-in for the Ximalaya UI SDK's base fragment: the states of a page's load. */
public class BaseFragment extends Fragment {

    public enum PageState {
        LOADING, OK, NET_ERROR
    }
}
