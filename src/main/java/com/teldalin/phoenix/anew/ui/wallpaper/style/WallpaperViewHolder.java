/*
 * Binds one wallpaper grid cell. It loads the first lock-screen image of the entry at the given
 * position with rounded corners. On tap it opens WallpaperDetailsActivity with the whole list and
 * that position, then logs the click.
 */
package com.teldalin.phoenix.anew.ui.wallpaper.style;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.details.WallpaperDetailsActivity;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperInfo;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.ImageLoader;

import java.util.ArrayList;

public class WallpaperViewHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    private ArrayList<WallpaperInfo> wallpapers;

    public WallpaperViewHolder(View itemView, ArrayList<WallpaperInfo> wallpapers) {
        super(itemView);
        image = itemView.findViewById(R.id.wallpaper_img);
        this.wallpapers = wallpapers;
    }

    public void bind(final Context context, final int position) {
        // A null entry only skips the image load; the click listener is still set.
        if (wallpapers.get(position) != null) {
            ImageLoader.loadRoundedImage(context, wallpapers.get(position).lockScreenInfoDTO.extra.images.get(0).url, image, 20);
        }
        // The listener is replaced on each bind, so the captured position matches the item last
        // bound to this holder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WallpaperDetailsActivity.class);
                intent.putExtra("data", wallpapers);
                intent.putExtra("position", position);
                context.startActivity(intent);
                AnalyticsUtils.onActionEvent("", WallpaperViewHolder.class.getSimpleName());
            }
        });
    }
}
