/*
 * Kuaishou video row settings of a feed config, read through getters: whether it shows, its list
 * index and ad position id.
 */
package com.teldalin.murphy.http.model.config;

/**
 * 快手视频广告：是否展示、插入列表的位置、广告位id
 */
public class KsVideoAdInfo {
    private boolean openKsVideo;
    private int ksVideoPos;
    private String posId;

    public boolean isOpenKsVideo() {
        return openKsVideo;
    }

    public int getKsVideoPos() {
        return ksVideoPos;
    }

    public String getPosId() {
        return posId;
    }
}
