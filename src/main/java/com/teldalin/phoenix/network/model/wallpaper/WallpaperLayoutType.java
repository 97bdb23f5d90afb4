/*
 * The two lock-screen layouts that WallpaperInfo's layoutType can hold.
 */
package com.teldalin.phoenix.network.model.wallpaper;

public enum WallpaperLayoutType {
    /**
     * 大图锁屏
     */
    BIG,
    /**
     * 样式1：图片+广告
     */
    ADVERT,

}
