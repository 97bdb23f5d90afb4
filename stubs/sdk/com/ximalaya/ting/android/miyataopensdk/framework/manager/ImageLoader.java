package com.ximalaya.ting.android.miyataopensdk.framework.manager;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Stand-in for the Ximalaya UI SDK's image loader, handing on to Glide. */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        return new ImageLoader(context);
    }

    public void displayImage(ImageView view, String url, int placeholderResId) {
        view.setImageResource(placeholderResId);
        if (url != null && !url.isEmpty()) {
            Glide.with(context).load(url).placeholder(placeholderResId).into(view);
        }
    }
}
