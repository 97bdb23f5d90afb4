package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ximalaya.ting.android.miyataopensdk.SoundPlayManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/** Stand-in for the Ximalaya UI SDK's listen-history row provider: the module's title and the player history, newest first. */
public class ListenHistoryAdapterProvider extends ModuleViewProvider {
    public ListenHistoryAdapterProvider(BaseFragment2 fragment) {
        super(fragment);
    }

    @Override
    public View getView(LayoutInflater inflater, HomePageModel model, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) super.getView(inflater, model, convertView, parent);
        for (Track track : SoundPlayManager.getInstance().getHistory()) {
            Album album = track.getAlbum() != null ? track.getAlbum() : new Album();
            layout.addView(albumRow(inflater, layout, album, track.getTrackTitle()));
        }
        return layout;
    }
}
