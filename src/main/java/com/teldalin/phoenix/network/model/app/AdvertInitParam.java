/*
 * Groups the start-up values for each advert source, one InitAdvertInfo per source, each holding
 * an app id and an app name.
 */
package com.teldalin.phoenix.network.model.app;

import java.io.Serializable;

/**
 * 初始化SDK的参数
 */
public class AdvertInitParam implements Serializable {
    /**
     * 开屏参数
     */
    public InitAdvertInfo openAd;
    /**
     * 百度参数
     */
    public InitAdvertInfo baiduAd;

    /**
     * 广点通参数
     */
    public InitAdvertInfo gdtAd;

    /**
     * 网信参数
     */
    public InitAdvertInfo wangXinAd;


    public static class InitAdvertInfo implements Serializable {
        public String appId;
        public String appName;
    }
}
