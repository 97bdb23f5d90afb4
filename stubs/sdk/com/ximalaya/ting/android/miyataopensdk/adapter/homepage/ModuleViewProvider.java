/*
 * getView builds a new vertical layout on every call, ignoring convertView, holding the title and
 * one inflated row per album from albums(); rows of albums with id 0 get no tap handler, and
 * onResume and onPause do nothing.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.base.ItemViewProvider;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.NumberFormatUtils;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain rendering shared by the home page's row providers (stand-ins for the Ximalaya UI SDK's):
 * the module's title, then one row per album of its item (cover, name, counts) with the module's
 * promoted albums put in at their place; a tap on an album (one with an id) opens its play page
 * over the home page, which keeps its view (hidden) until back.
 */
abstract class ModuleViewProvider implements ItemViewProvider<HomePageModel> {
    protected final BaseFragment2 fragment;

    ModuleViewProvider(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getView(LayoutInflater inflater, HomePageModel model, View convertView, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, DensityUtil.dp2px(parent.getContext(), 8), 0, 0);
        TextView title = new TextView(parent.getContext());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(16);
        title.setPadding(DensityUtil.dp2px(parent.getContext(), 8), 0, 0, 0);
        title.setText(model.getTitle());
        layout.addView(title);
        for (Album album : albums(model)) {
            layout.addView(albumRow(inflater, layout, album, album.getAlbumTitle()));
        }
        return layout;
    }

    /** The item's albums with the promoted ones put in from their 1-based showIndex. */
    List<Album> albums(HomePageModel model) {
        List<Album> albums = new ArrayList<>();
        Gson gson = new Gson();
        JsonElement item = gson.toJsonTree(model.getItem());
        if (item.isJsonArray()) {
            albums.addAll(gson.<List<Album>>fromJson(item, new TypeToken<List<Album>>() {}.getType()));
        }
        HomePageModel.AudioAdData adData = model.getAudioAdData();
        if (adData != null && adData.albums != null) {
            List<Album> promoted = adData.albums.subList(0, Math.min(adData.showCount, adData.albums.size()));
            // With 3 item albums, showIndex 2 and showCount 1, the first promoted album goes in at
            // index 1; a showIndex of 0 or below puts them at the front, one past the size at the
            // end.
            albums.addAll(Math.max(0, Math.min(adData.showIndex - 1, albums.size())), promoted);
        }
        return albums;
    }

    View albumRow(LayoutInflater inflater, ViewGroup parent, final Album album, String name) {
        View row = inflater.inflate(R.layout.layout_album_item, parent, false);
        ((TextView) row.findViewById(R.id.framework_tv_play_album_name)).setText(name);
        TextView trackCount = (TextView) row.findViewById(R.id.framework_tv_play_album_track_count);
        trackCount.setText(album.getTotalTrackCount() + "集");
        trackCount.setVisibility(album.getTotalTrackCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        ((TextView) row.findViewById(R.id.framework_tv_play_album_play_count)).setText(NumberFormatUtils.formatCount(album.getPlayCount()));
        row.findViewById(R.id.tv_extension_tg).setVisibility(album.isExtension ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance(parent.getContext()).displayImage((ImageView) row.findViewById(R.id.framework_iv_play_album_cover),
                album.getValidCover(), R.drawable.framework_default_album);
        if (album.getAlbumId() != 0) {
            row.setOnClickListener(v -> fragment.requireActivity().getSupportFragmentManager().beginTransaction()
                    .hide(fragment).add(android.R.id.content, PlayFragment.newInstance(album)).addToBackStack(null).commit());
        }
        return row;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
