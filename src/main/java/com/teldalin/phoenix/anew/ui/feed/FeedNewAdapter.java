/*
 * Adapter for the big-picture feed grid that maps each BigPictureInfo's layoutType to one of two
 * row types, inflates the matching layout and leaves binding to the view holder. Each holder is
 * given the list the adapter holds when the holder is created and reads its item by position from
 * that list. setItems swaps in a list and redraws every row.
 */
package com.teldalin.phoenix.anew.ui.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.feed.style.AdvertViewHolder;
import com.teldalin.phoenix.anew.ui.feed.style.BigPictureViewHolder;
import com.teldalin.phoenix.network.model.news.BigPicLayoutType;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;

import java.util.ArrayList;

public class FeedNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int STYLE_BIG_PIC_LAYOUT = 1;
    private static final int STYLE_AD_LAYOUT = 2;
    private ArrayList<BigPictureInfo> items;

    private Activity activity;
    private LayoutInflater inflater;

    public FeedNewAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setItems(ArrayList<BigPictureInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Any layoutType other than BIG_PIC or ADVERT yields 0, which onCreateViewHolder rejects with
     * an exception; a null layoutType makes the switch throw NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        BigPicLayoutType layoutType = items.get(position).layoutType;

        switch (layoutType) {
            case BIG_PIC:
                return STYLE_BIG_PIC_LAYOUT;
            case ADVERT:
                return STYLE_AD_LAYOUT;
        }

        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case STYLE_BIG_PIC_LAYOUT:
                return new BigPictureViewHolder(inflater.inflate(R.layout.feed_item_big_picture,
                        parent, false), items);
            case STYLE_AD_LAYOUT:
                return new AdvertViewHolder(inflater.inflate(R.layout.feed_item_big_pic_advert, parent, false), items);
            default:
                break;
        }
        throw new IllegalArgumentException("Invalid style, please implement it first");
    }

    /**
     * A holder of neither type is left unbound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BigPictureViewHolder) {
            ((BigPictureViewHolder) holder).bind(activity, position);
        } else if (holder instanceof AdvertViewHolder) {
            ((AdvertViewHolder) holder).bind(activity, position);
        }
    }

    /**
     * Zero until setItems is first called.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
