package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import stubsdk.Placeholder;

/** Stand-in for Kuaishou's short-video content page: a plain fragment showing a placeholder. */
public final class KsContentPage {
    private final Fragment fragment = new PageFragment();

    KsContentPage() {
    }

    public Fragment getFragment() {
        return fragment;
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return Placeholder.fill(new FrameLayout(inflater.getContext()), "短视频", null, null);
        }
    }
}
