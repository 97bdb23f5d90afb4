/*
 * Caches the widgets of one big-picture detail item: the main image, a button layer, preview,
 * setting and download images, and three text views for context, title and description. The
 * constructor resolves every id against the given item layout once, so binding code can read the
 * public fields directly instead of searching the view tree on each bind.
 */
package com.teldalin.phoenix.anew.ui.details.style;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;

public class BigPictureDetailsViewHolder extends RecyclerView.ViewHolder {
    public TextView context, desc, title;

    public ImageView image;
    public RelativeLayout buttons;
    public ImageView preview, setting, download;

    public BigPictureDetailsViewHolder(View layout) {
        super(layout);

        // Each assignment assumes the layout gives that id this widget type; a mismatch throws
        // ClassCastException here.
        image = layout.findViewById(R.id.big_pic_details_img);
        buttons = layout.findViewById(R.id.big_pic_btns);
        preview = layout.findViewById(R.id.big_pic_preview);
        setting = layout.findViewById(R.id.big_pic_setting);
        download = layout.findViewById(R.id.big_pic_download);
        context = layout.findViewById(R.id.big_pic_context);
        title = layout.findViewById(R.id.big_pic_title);
        desc = layout.findViewById(R.id.big_pic_desc);
    }
}
