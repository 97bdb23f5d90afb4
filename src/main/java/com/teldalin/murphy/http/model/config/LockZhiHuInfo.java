/*
 * ZhiHu card settings of a feed config: whether it shows, plus the request URL and position id.
 */
package com.teldalin.murphy.http.model.config;

/**
 * 知乎卡片：是否展示、请求地址和广告位id
 */
public class LockZhiHuInfo {
    private boolean openZhiHu;
    public String zhiHuUrl;
    public String zhiHuId;

    public boolean isOpenZhiHu() {
        return openZhiHu;
    }
}
