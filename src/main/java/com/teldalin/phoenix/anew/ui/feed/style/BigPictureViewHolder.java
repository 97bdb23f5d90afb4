/*
 * Binds one picture tile: it sets the title and thumbnail from the item's lock-screen data and
 * makes a tap open BigPictureDetailsActivity with the whole list and this position, then logs an
 * analytics action. The list is the one shared with the adapter, so the given position indexes it
 * directly.
 */
package com.teldalin.phoenix.anew.ui.feed.style;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.details.BigPictureDetailsActivity;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.ImageLoader;

import java.util.ArrayList;

public class BigPictureViewHolder extends RecyclerView.ViewHolder {
    /**
     * 缩略图
     */
    public ImageView thumbnail;
    /**
     * 标题和时间
     */
    public TextView title, time;


    private ArrayList<BigPictureInfo> pictures;

    public BigPictureViewHolder(View itemView, ArrayList<BigPictureInfo> pictures) {
        super(itemView);

        thumbnail = itemView.findViewById(R.id.thumbnail);
        title = itemView.findViewById(R.id.big_picture_title);
        time = itemView.findViewById(R.id.big_picture_time);

        this.pictures = pictures;
    }

    public void bind(final Context context, final int position) {
        // Expects lockScreenInfoDTO, its extra and the title to be present for this item.
        title.setText(pictures.get(position).lockScreenInfoDTO.extra.title);
        if (pictures.get(position) != null) {
            // Uses the third image entry, so extra.images needs at least three elements.
            ImageLoader.loadImage(context, pictures.get(position).lockScreenInfoDTO.extra.images.get(2).url, thumbnail);
        }
        // A new listener is set on each bind and captures that bind's position, so a recycled tile
        // opens the item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BigPictureDetailsActivity.class);
                // The full list goes as the data extra, advert entries included, together with the
                // tapped position.
                intent.putExtra("data", pictures);
                intent.putExtra("position", position);
                context.startActivity(intent);
                AnalyticsUtils.onActionEvent("210003", "BigPictureViewHolder");
            }
        });

    }
}
