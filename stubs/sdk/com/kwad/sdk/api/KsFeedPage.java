package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

/** Stand-in for Kuaishou's short-video feed page: a plain fragment showing a placeholder. */
public final class KsFeedPage {
    private final Fragment fragment = new KsContentPage.PageFragment();

    KsFeedPage() {
    }

    public Fragment getFragment() {
        return fragment;
    }
}
