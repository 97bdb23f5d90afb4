/*
 * Advert placement settings: one AdvertInitParam for start-up values, single AdvertItem slots for
 * splash, interstitial, banner and wallpaper spots, and AdvertItem lists for the news, video and
 * big picture feeds. Each AdvertItem carries the type, position id, index and probability of one
 * slot.
 */
package com.teldalin.phoenix.network.model.app;

import java.io.Serializable;
import java.util.List;

public class AdvertConfig implements Serializable {

    /**
     * 初始化参数
     */
    public AdvertInitParam initParam;
    /**
     * 开屏
     */
    public AdvertItem splash;
    /**
     * 新闻列表
     */
    public List<AdvertItem> newsList;
    /**
     * 视频
     */
    public List<AdvertItem> videoList;
    /**
     * 插屏
     */
    public AdvertItem detailsInterstitial;
    /**
     * 底部Banner
     */
    public AdvertItem detailsBanner;
    /**
     * 奖励视频
     */
    public AdvertItem wallpaper;

    /**
     * 大图Banner
     */
    public List<AdvertItem> bigPicList;

    /**
     * Prints the wallpaper field under the label wallpaperReward, so the log text and the field
     * name differ.
     */
    @Override
    public String toString() {
        return "AdvertConfig{" +
                "initParam=" + initParam +
                ", splash=" + splash +
                ", newsList=" + newsList +
                ", videoList=" + videoList +
                ", detailsInterstitial=" + detailsInterstitial +
                ", detailsBanner=" + detailsBanner +
                ", wallpaperReward=" + wallpaper +
                ", bigPicList=" + bigPicList +
                '}';
    }

    public static class AdvertItem implements Serializable {
        public AdvertType type;
        /**
         * Private, so reads go through getPosId, which normalises the value; toString still prints
         * the raw value.
         */
        private String posId;
        public int index;
        /**
         * 广告出现的概率
         */
        public int probability;

        public String getPosId() {
            // Returns the id trimmed, or an empty string instead of null when it is unset, so
            // callers can test isEmpty without a null check; for example " 123 " yields "123".
            return posId != null ? posId.trim() : "";
        }

        public void setType(AdvertType type) {
            this.type = type;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return "AdvertItem{" +
                    "type=" + type +
                    ", posId='" + posId + '\'' +
                    ", index=" + index +
                    ", probability=" + probability +
                    '}';
        }
    }
}
