package com.teldalin.phoenix.network.model.news;

/**
 * 消息类型
 */
public enum NewsType {
    NEWS,//资讯
    FUNNY_GIF,//搞笑
    /**
     * Only VIDEO takes its own path in updateItem.
     */
    VIDEO,//视频
    GOODS,//商品
}
