/*
 * Lists the advert sources an AdvertItem can name through its type field.
 */
package com.teldalin.phoenix.network.model.app;

public enum AdvertType {
    /**
     * 广点通广告
     */
    AD_GDT,
    /**
     * 开屏广告
     */
    AD_OPEN,
    /**
     * 百度广告
     */

    AD_BAIDU,
    /**
     * 网信
     */

    AD_WANGXIN,
}
