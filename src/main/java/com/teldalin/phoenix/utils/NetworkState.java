package com.teldalin.phoenix.utils;

/**
 * 表示网络变动前后的状态<br>
 * 字面上，第一个字串表示变动前的状态，第二个字串表示变动后的状态
 */
public enum NetworkState {
    /** 无网络下连接WiFi */
    NONE_WIFI,
    /** 无网络下连接移动网络 */
    NONE_MOBILE,
    /** WiFi下断开 */
    WIFI_NONE,
    /** WiFi上切换到移动网络 */
    WIFI_MOBILE,
    /** 移动网络下断开 */
    MOBILE_NONE,
    /** 移动网络下切换到WiFi */
    MOBILE_WIFI
}
