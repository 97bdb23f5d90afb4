/*
 * A channel from the channel list; FeedFragment reads its id, sort and contentType.
 */
package com.teldalin.murphy.http.model.news;

public class ChannelInfo {
    public String id;
    public String name;
    public int sort;
    public ChannelType contentType;

    public enum ChannelType {
        NEWS,
        VIDEO
    }
}
