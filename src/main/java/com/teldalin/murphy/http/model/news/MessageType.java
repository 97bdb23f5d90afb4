/*
 * Kind of a news item's content: a news article or a video.
 */
package com.teldalin.murphy.http.model.news;

public enum MessageType {
    NEWS,
    VIDEO
}
