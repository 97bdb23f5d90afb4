/*
 * One entry of a news list or details answer. adExtra carries an ad row's codes, its position type
 * and an ad object. Tracker holds the click and impression URLs to report.
 */
package com.teldalin.murphy.http.model.news;

import com.teldalin.murphy.http.model.config.NewsAdvertItem;

import java.util.List;

public class NewsItemInfo {
    /**
     * 每个Item的布局
     */
    public LayoutType layoutType;
    public String messageId;
    /**
     * 消息类型（资讯，视频）
     */
    public MessageType messageType;
    /**
     * 是否是热门新闻
     */
    public boolean isHotNews;
    public String title;
    public String shareLink; // 分享的链接
    public String origin; // 来源
    public List<ImageInfo> coverImages;
    public Tracker tracker;
    /**
     * 广告信息
     */
    public AdvertExtra adExtra;

    public NewsItemInfo() {
    }

    /**
     * Builds an item that has only a layout, with every other field left at null or false.
     */
    public NewsItemInfo(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public static class AdvertExtra {
        public List<NewsAdvertItem.AdvertPosInfo> advertItem;
        public String adPosType;
        public Object adObject;
    }

    /**
     * 点击和曝光上报地址
     */
    public static class Tracker {
        public List<String> clicks;
        public List<String> imps;
    }
}
