/*
 * Binds each WallpaperInfo in the activity's list to a page with the full image and three buttons,
 * whose taps go to the ItemEventListener with the page position. The layout type is looked up per
 * position, so a null entry still gets a page.
 */
package com.teldalin.phoenix.anew.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.details.listener.ItemEventListener;
import com.teldalin.phoenix.anew.ui.details.style.WallpaperDetailsViewHolder;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperInfo;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperLayoutType;
import com.teldalin.phoenix.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Pages of wallpapers. Every layout type, read from lockScreenInfoDTO, shows on the BIG page.
 */
public class WallpaperDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The same list object the activity holds. getItemCount treats null as no pages.
     */
    private ArrayList<WallpaperInfo> wallpapers;
    private LayoutInflater inflater;
    /**
     * Each click listener calls this directly, so it has to be set before the first tap.
     */
    private ItemEventListener itemClickListener;


    public void setItemClickListener(ItemEventListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public WallpaperDetailsAdapter(Context context, ArrayList<WallpaperInfo> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout type comes from lockScreenInfoDTO, not from the item itself. A null entry
        // shows as an empty BIG page, and an ADVERT wallpaper as a BIG one.
        WallpaperLayoutType type = wallpapers.get(position) != null ? wallpapers.get(position).lockScreenInfoDTO.layoutType : WallpaperLayoutType.BIG;

        switch (type) {
            case BIG:
            case ADVERT:
                return 1;
        }

        // Any layout type other than BIG or ADVERT yields 0, for which onCreateViewHolder throws.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // View type 1 covers both BIG and ADVERT, so advert entries look like ordinary
                // wallpapers.
                return new WallpaperDetailsViewHolder(inflater.inflate(R.layout.wallpaper_details_item, parent, false));
            default:
                // Not reached: getItemViewType maps every layout type to 1.
                throw new IllegalArgumentException("Invalid style, please implement it first");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallpaperDetailsViewHolder) {
            WallpaperDetailsViewHolder viewHolder = (WallpaperDetailsViewHolder) holder;
            // A null entry leaves the image view as it was. Its buttons are still wired, and the
            // activity allows only preview for it.
            if (wallpapers.get(position) != null) {
                ImageLoader.loadImage(context, wallpapers.get(position).lockScreenInfoDTO.originImage.url, viewHolder.image);
            }

            // Listeners are replaced on every bind because holders are recycled, and each keeps
            // this bind's position.
            viewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemEvent(viewHolder.download, null, position);
                }
            });

            viewHolder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only preview passes the button layer, which the activity hides during
                    // preview and restores on exit. Download and setting pass null.
                    itemClickListener.onItemEvent(viewHolder.preview, viewHolder.buttons, position);
                }
            });

            viewHolder.setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemEvent(viewHolder.setting, null, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return wallpapers != null ? wallpapers.size() : 0;
    }
}
