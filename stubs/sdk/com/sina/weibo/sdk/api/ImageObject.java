package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Stand-in for the image of a Weibo share. */
public class ImageObject {
    Bitmap imageData;

    public void setImageData(Bitmap bitmap) {
        imageData = bitmap;
    }
}
