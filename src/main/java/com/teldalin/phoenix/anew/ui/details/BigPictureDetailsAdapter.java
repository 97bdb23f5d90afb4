/*
 * Binds each BigPictureInfo in a list shared with the activity to a page with image, title and
 * description, and forwards taps on its four buttons to the ItemActionListener with the page
 * position. Only BIG_PIC entries have a page layout. Any other layout type maps to view type 0,
 * for which onCreateViewHolder throws, so the list must hold only BIG_PIC entries once adverts
 * have been removed.
 */
package com.teldalin.phoenix.anew.ui.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.details.listener.ItemActionListener;
import com.teldalin.phoenix.anew.ui.details.style.BigPictureDetailsViewHolder;
import com.teldalin.phoenix.network.model.news.BigPicLayoutType;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;
import com.teldalin.phoenix.utils.ImageLoader;

import java.util.List;

public class BigPictureDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stored as given, not copied. getItemCount treats null as empty.
     */
    private List<BigPictureInfo> pictures;
    /**
     * Must be set before any button is tapped, because each click listener calls it directly.
     */
    private ItemActionListener itemClickListener;

    private LayoutInflater inflater;

    public void setItemClickListener(ItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BigPictureDetailsAdapter(Context context, List<BigPictureInfo> pictures) {
        this.context = context;
        this.pictures = pictures;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        BigPicLayoutType type = pictures.get(position).layoutType;

        // Worked case: a BIG_PIC entry gives 1 and the details layout, while an ADVERT entry falls
        // through to 0.
        switch (type) {
            case BIG_PIC:
                return 1;
        }

        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new BigPictureDetailsViewHolder(inflater.inflate(R.layout.big_picture_details_item, parent, false));
            default:
                throw new IllegalArgumentException("Invalid style, please implement it first");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Click listeners are set again on every bind because holders are recycled. Each one
        // captures the position given to this bind.
        if (holder instanceof BigPictureDetailsViewHolder) {
            BigPictureDetailsViewHolder viewHolder = (BigPictureDetailsViewHolder) holder;
            BigPictureInfo.LockScreenInfoDTOInfo lockScreenInfo = pictures.get(position).lockScreenInfoDTO;

            // No image is loaded when the URL is null, and an item without its info shows no text.
            if (lockScreenInfo != null && lockScreenInfo.originImage.url != null) {
                ImageLoader.loadImage(context, lockScreenInfo.originImage.url, viewHolder.image);
            }
            // Text views get null when the info is missing, which clears any text left over from a
            // recycled page.
            viewHolder.title.setText(lockScreenInfo != null ? lockScreenInfo.extra.title : null);
            viewHolder.context.setText(lockScreenInfo != null ? lockScreenInfo.extra.desc : null);


            viewHolder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemAction(viewHolder.download, null, position);
                }
            });

            viewHolder.setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemAction(viewHolder.setting, null, position);
                }
            });

            viewHolder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only preview passes the page's button layer, which the activity hides while
                    // the mockup is shown and restores on exit. The other buttons pass null.
                    itemClickListener.onItemAction(viewHolder.preview, viewHolder.buttons, position);
                }
            });

            viewHolder.desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemAction(viewHolder.desc, null, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return pictures != null ? pictures.size() : 0;
    }
}
