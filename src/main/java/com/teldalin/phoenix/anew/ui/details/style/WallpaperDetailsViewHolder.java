/*
 * Caches the widgets of one wallpaper detail item, looked up once from the item layout so binding
 * code can use the public fields directly; unlike the big-picture holder it has no text views, and
 * its button layer is a LinearLayout, so the layout must give wallpaper_btns that type.
 */
package com.teldalin.phoenix.anew.ui.details.style;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;

public class WallpaperDetailsViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public ImageView preview, setting, download;
    public LinearLayout buttons;

    public WallpaperDetailsViewHolder(View layout) {
        super(layout);

        image = layout.findViewById(R.id.wallpaper_details_img);
        download = layout.findViewById(R.id.wallpaper_download);
        preview = layout.findViewById(R.id.wallpaper_preview);
        buttons = layout.findViewById(R.id.wallpaper_btns);
        setting = layout.findViewById(R.id.wallpaper_setting);
    }
}
