package com.ledong.lib.minigame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import stubsdk.Placeholder;

/** Stand-in for the Leto mini-game center (its game service can't be had): a plain placeholder page. */
public class GameCenterHomeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return Placeholder.fill(new FrameLayout(inflater.getContext()), "小游戏", null, null);
    }
}
