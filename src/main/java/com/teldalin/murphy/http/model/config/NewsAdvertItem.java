package com.teldalin.murphy.http.model.config;

import java.util.List;

/**
 * One ad position of a feed: its type, its index in the list and the ad codes that can fill it.
 */
public class NewsAdvertItem {
    public String adPosType;
    public int adPosition;
    public List<AdvertPosInfo> sdkAdCodeConfigList;

    /**
     * The first ad code, or null when there is none.
     */
    public AdvertPosInfo getAdPosInfo() {
        return sdkAdCodeConfigList == null || sdkAdCodeConfigList.isEmpty() ? null : sdkAdCodeConfigList.get(0);
    }

    public static class AdvertPosInfo {
        /**
         * Private so that reads go through getPosId, which trims.
         */
        private String posId;
        public AdvertPlatFormType sdkAdPlatFormType;
        public String adAppId;
        /**
         * 搜狗广告模板名
         */
        public String[] template;

        public AdvertPosInfo(String posId) {
            this.posId = posId;
        }

        public String getPosId() {
            return posId != null ? posId.trim() : "";
        }
    }

    public enum AdvertPlatFormType {
        GDT_AD,
        TOUTIAO_AD,
        KUAISHOU_AD,
        SOGOU_AD
    }
}
