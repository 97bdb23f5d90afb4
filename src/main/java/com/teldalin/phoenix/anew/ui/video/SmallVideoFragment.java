/*
 * Loads a feed page from KsAdSDK for a scene built from sceneId, places the page's fragment into
 * the fragment_small_video container through the child fragment manager, and returns the inflated
 * layout.
 */
package com.teldalin.phoenix.anew.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.teldalin.phoenix.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsScene;

public class SmallVideoFragment extends Fragment {

    long sceneId = 0;
    private KsFeedPage feedPage;

    public static SmallVideoFragment newInstance() {
        return new SmallVideoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sceneId = Long.valueOf("0000000000");
        KsScene scene = new KsScene.Builder(sceneId).build();
        feedPage = KsAdSDK.getLoadManager().loadFeedPage(scene);
        // The commit is queued, not run at once, and allows state loss, so it does not throw if
        // this runs after the host saved its state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_small_video, feedPage.getFragment())
                .commitAllowingStateLoss();
        return inflater.inflate(R.layout.fragment_small_video, container, false);
    }
}
