/*
 * Top-level app configuration payload that combines update rules, advert settings, a channel list,
 * a news search switch and a big picture link.
 */
package com.teldalin.phoenix.network.model.app;

import java.util.List;

public class AppConfigInfo {
    public UpdateConfig updateConfig;
    public List<String> checkChannel;
    public AdvertConfig advertConfig;
    /**
     * 新闻搜索入口
     */
    public boolean isShowNewsSearch;

    /**
     * 大图点击链接
     */
    public String bigPictureDetailsUrl;

    @Override
    public String toString() {
        return "AppConfigInfo{" +
                "checkChannel=" + checkChannel +
                ", updateConfig=" + updateConfig +
                ", advertConfig=" + advertConfig +
                ", isShowNewsSearch=" + isShowNewsSearch +
                ", bigPictureDetailsUrl='" + bigPictureDetailsUrl + '\'' +
                '}';
    }
}
