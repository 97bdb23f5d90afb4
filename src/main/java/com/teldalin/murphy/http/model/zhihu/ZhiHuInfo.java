/*
 * Answer of the ZhiHu card request as parsed by HttpClient.requestZhiHu: each content entry
 * carries a title, landing URL, position id, images and click and impression URLs.
 */
package com.teldalin.murphy.http.model.zhihu;

import java.util.List;

/**
 * 知乎卡片接口的返回，code为1时有效
 */
public class ZhiHuInfo {
    public int code;
    public List<ContentInfoInfo> content_info;

    public static class ContentInfoInfo {
        public String title;
        public String landing_url;
        public String pos_id;
        public List<ImgInfo> img;
        public TrackerInfo tracker;

        public static class ImgInfo {
            public String url;
        }

        public static class TrackerInfo {
            public List<String> clicks;
            public List<String> imps;
        }
    }
}
