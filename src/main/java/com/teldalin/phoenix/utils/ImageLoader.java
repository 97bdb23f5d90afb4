/*
 * Thin Glide wrappers that load a URL into an ImageView, showing the shared list placeholder until
 * the image arrives. The rounded variant center-crops, then rounds the corners by the given pixel
 * radius.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.teldalin.phoenix.R;

public abstract class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.list_placheholder_img).into(imageView);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int rounds) {
        Glide.with(context).load(url).centerCrop().transform(new RoundedCorners(rounds)).placeholder(R.drawable.list_placheholder_img).into(imageView);
    }
}
