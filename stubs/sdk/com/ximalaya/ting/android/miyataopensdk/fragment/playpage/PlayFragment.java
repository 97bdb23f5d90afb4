package com.ximalaya.ting.android.miyataopensdk.fragment.playpage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ximalaya.ting.android.miyataopensdk.SoundPlayManager;
import com.ximalaya.ting.android.miyataopensdk.adapter.RecommendAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.data.HomePageDataManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

/**
 * Stand-in for the Ximalaya UI SDK's play page: plays the album's tracks from the content server,
 * shows the playing track with a next button, and lists the similar albums (RecommendAdapter).
 */
public class PlayFragment extends BaseFragment2 {
    private Album album;
    private TextView trackView;
    private RecommendAdapter recommendAdapter;

    public static PlayFragment newInstance(Album album) {
        PlayFragment fragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putString("album", new Gson().toJson(album));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dp2px(inflater.getContext(), 12);
        layout.setPadding(padding, padding, padding, 0);
        TextView albumView = new TextView(inflater.getContext());
        albumView.setTextSize(18);
        layout.addView(albumView);
        trackView = new TextView(inflater.getContext());
        layout.addView(trackView);
        Button next = new Button(inflater.getContext());
        next.setText("下一首");
        next.setOnClickListener(v -> {
            XmPlayerManager.getInstance(mContext).playNext();
            showTrack();
        });
        layout.addView(next);
        TextView similar = new TextView(inflater.getContext());
        similar.setText("相似专辑");
        layout.addView(similar);
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recommendAdapter = new RecommendAdapter(this);
        recyclerView.setAdapter(recommendAdapter);
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        album = new Gson().fromJson(requireArguments().getString("album"), Album.class);
        ((TextView) ((ViewGroup) getView()).getChildAt(0)).setText(album.getAlbumTitle());
        SoundPlayManager.getInstance().setCurrentAlbum(album);
    }

    @Override
    protected void loadData() {
        HomePageDataManager.getAlbumTracks(album.getAlbumId(), new IDataCallBack<ResponseData<List<Track>>>() {
            @Override
            public void onSuccess(ResponseData<List<Track>> response) {
                if (response.getData() != null && !response.getData().isEmpty()) {
                    XmPlayerManager.getInstance(mContext).playList(response.getData(), 0);
                    showTrack();
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        HomePageDataManager.getSimilarAlbums(album.getAlbumId(), new IDataCallBack<ResponseData<List<Album>>>() {
            @Override
            public void onSuccess(ResponseData<List<Album>> response) {
                recommendAdapter.setAlbums(response.getData());
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void showTrack() {
        Track track = XmPlayerManager.getInstance(mContext).getCurrSound();
        if (trackView != null && track != null) {
            trackView.setText(track.getTrackTitle());
        }
    }

    @Override
    public int getContainerLayoutId() {
        return 0;
    }

    public PlayingSoundInfo getPlayingSoundInfo() {
        return SoundPlayManager.getInstance().getCurrentSoundInfo();
    }
}
