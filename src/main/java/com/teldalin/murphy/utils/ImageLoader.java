/*
 * Wraps Glide so views can load either a bundled resource or a URL. URL loads skip animation,
 * centre-crop the image and show a placeholder filled with the named feed image background color.
 * Each request is tied to the given activity through Glide.with(activity).
 */
package com.teldalin.murphy.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

public class ImageLoader {
    public static void loadResource(Activity activity, ImageView imageView, int resId) {

        Glide.with(activity)
                .load(resId)
                .into(imageView);
    }

    public static void loadImage(Activity activity, ImageView imageView, String imgUrl) {
        loadImageWithListener(activity, imageView, imgUrl, null);
    }

    public static void loadImageWithListener(Activity activity, ImageView imageView, String imgUrl, RequestListener<Drawable> listener) {

        if (activity != null) {
            RequestBuilder<Drawable> builder = Glide.with(activity)
                    .load(imgUrl)
                    .dontAnimate()
                    .placeholder(new ColorDrawable(ResourceUtils.getColor(activity, "color_murphy_feed_image_bg")))
                    .centerCrop();
            if (listener != null) {
                builder.addListener(listener).into(imageView);

            } else {
                builder.into(imageView);
            }
        } else if (listener != null) {
            listener.onLoadFailed(null, null, null, false);
        }
    }
}
