package com.teldalin.murphy.http.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad positions of one feed, kept apart for news and video channels, plus its ZhiHu card and
 * Kuaishou video row.
 */
public class NewsFeedConfig {
    public List<NewsAdvertItem> sdkNewsAdConfigList;
    public List<NewsAdvertItem> sdkVideoAdConfigList;
    public LockZhiHuInfo sdkLockScreenZhiHuConfig;
    public KsVideoAdInfo sdkLockScreenKuaiShouVideoConfig;

    /**
     * The positions of the given type from the video or the news list, in their order. Never null.
     */
    public List<NewsAdvertItem> getAdvertList(boolean isVideo, String posType) {
        List<NewsAdvertItem> result = new ArrayList<>();
        List<NewsAdvertItem> list = isVideo ? sdkVideoAdConfigList : sdkNewsAdConfigList;
        if (list != null) {
            for (NewsAdvertItem item : list) {
                if (item != null && posType != null && posType.equals(item.adPosType)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * The first position of the given type, or null.
     */
    public NewsAdvertItem getAdvertItem(boolean isVideo, String posType) {
        List<NewsAdvertItem> list = getAdvertList(isVideo, posType);
        return list.isEmpty() ? null : list.get(0);
    }
}
