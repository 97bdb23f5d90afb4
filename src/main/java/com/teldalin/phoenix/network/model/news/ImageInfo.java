/*
 * One image with source, url, gif status and size; there is an empty constructor beside one that
 * sets only src and url.
 */
package com.teldalin.phoenix.network.model.news;

import java.io.Serializable;

public class ImageInfo implements Serializable {
    public String src;
    public String url;
    public int gifStatus;
    public int width;
    public int height;

    public ImageInfo() {
    }

    public ImageInfo(String src, String url) {
        this.src = src;
        this.url = url;
    }
}
