/*
 * One cover image of a news item, given by its URL.
 */
package com.teldalin.murphy.http.model.news;

public class ImageInfo {
    public String url;
}
