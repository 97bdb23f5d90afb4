/*
 * Binds the wallpaper list to a RecyclerView, with the view type chosen from each item's layout
 * type. Only BIG items have a holder; it receives the whole list and binds by position.
 * setWallpapers replaces the list reference and redraws every row.
 */
package com.teldalin.phoenix.anew.ui.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.wallpaper.style.WallpaperViewHolder;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperInfo;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperLayoutType;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<WallpaperInfo> wallpapers;

    public WallpaperAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setWallpapers(ArrayList<WallpaperInfo> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    /**
     * BIG maps to 1 and any other type to 0. Type 0 reaches the default branch of
     * onCreateViewHolder and throws, so every item must be set to BIG before it is shown, as
     * WallpaperFragment does.
     */
    @Override
    public int getItemViewType(int position) {
        WallpaperLayoutType type = wallpapers.get(position).lockScreenInfoDTO.layoutType;

        switch (type) {
            case BIG:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new WallpaperViewHolder(inflater.inflate(
                        R.layout.wallpaper_item_big, parent, false), wallpapers);
            default:
                throw new IllegalArgumentException("Invalid style, please implement it first");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallpaperViewHolder) {
            ((WallpaperViewHolder) holder).bind(context, position);
        }
    }

    @Override
    public int getItemCount() {
        // Before the first setWallpapers call the list is null and the adapter shows nothing.
        return wallpapers != null ? wallpapers.size() : 0;
    }
}
