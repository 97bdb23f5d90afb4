package com.sina.weibo.sdk.api;

/** Stand-in for a Weibo share message: its text and image. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
