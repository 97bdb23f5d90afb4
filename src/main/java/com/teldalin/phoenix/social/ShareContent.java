/*
 * Holds what is to be shared: a link, a title, a summary, and either an image URL or an in-memory
 * Bitmap. It is Parcelable, and writeToParcel and the Parcel constructor must keep the same
 * five-field order, or every field after a mismatch is read into the wrong place. recycleBitmap
 * frees the bitmap once a share is abandoned or replaced; SocialShare and PlatformBase both call
 * it.
 */
package com.teldalin.phoenix.social;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享文档
 */
public class ShareContent implements Parcelable {
    /**
     * 分享的链接地址
     */
    public String url;
    /**
     * 分享的标题
     */
    public String title;
    /**
     * 分享的简介
     */
    public String summary;
    /**
     * 分享的图标地址
     */
    public String imageUrl;
    /**
     * 本地的图标
     */
    public Bitmap bitmap;

    /**
     * 构造函数
     *
     * @param url      分享的链接地址
     * @param title    分享的标题
     * @param summary  分享的简介
     * @param imageUrl 分享的图标地址
     */
    public ShareContent(String url, String title, String summary, String imageUrl) {
        // This form leaves bitmap null, so platforms fall back to imageUrl.
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.imageUrl = imageUrl;
    }

    /**
     * 构造函数
     *
     * @param url     分享的链接地址
     * @param title   分享的标题
     * @param summary 分享的简介
     * @param bitmap  分享的图标
     */
    public ShareContent(String url, String title, String summary, Bitmap bitmap) {
        // This form leaves imageUrl null.
        this.url = url;
        this.title = title;
        this.summary = summary;
        this.bitmap = bitmap;
    }

    /**
     * 构造函数
     *
     * @param in 分享的数据
     */
    protected ShareContent(Parcel in) {
        // Reads url, title, summary, imageUrl and then bitmap, the exact order writeToParcel
        // writes them in.
        url = in.readString();
        title = in.readString();
        summary = in.readString();
        imageUrl = in.readString();
        // A null written for a missing or recycled bitmap comes back as null here.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * The Parcelable framework uses CREATOR to rebuild instances and arrays.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            return new ShareContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(imageUrl);
        // A recycled bitmap cannot be written, so it is treated as absent.
        if (null != bitmap && !bitmap.isRecycled()) {
            dest.writeParcelable(bitmap, flags);
        } else {
            // 保持与读取时的字段顺序一致
            dest.writeParcelable(null, flags);
        }
    }

    public void recycleBitmap() {
        // A bitmap already recycled elsewhere stays in the field, and writeToParcel then skips it.
        // Clearing the field after recycling makes a second call do nothing.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
