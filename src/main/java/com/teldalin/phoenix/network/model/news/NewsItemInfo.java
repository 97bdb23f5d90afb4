/*
 * Model of one news or video item as received from the server, with display state such as hasRead
 * and ad data kept beside it. updateItem must run after the server fields are filled; it derives
 * layoutType and imageList from messageType, then from layouts, then from imageDTOList. Video
 * items get a single cover image built from videoImage and its size, while other items take the
 * images of the chosen layout or the flat list. Each source list used is set to null afterwards.
 */
package com.teldalin.phoenix.network.model.news;

import com.teldalin.phoenix.network.model.app.AdvertConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsItemInfo implements Serializable {
    /**
     * 每个Item的布局
     */
    public LayoutType layoutType;
    public String messageId;
    public String title;
    public String summary;
    public List<ImageInfo> imageList;
    private List<ImageInfo> imageDTOList;
    private List<NewsLayout> layouts;
    public String origin; // 来源
    public long createTime;
    public long publishTime;
    private String videoImage;

    /**
     * 视频宽
     */
    private int videoWidth;
    /**
     * 视频高
     */
    private int videoHeight;

    /**
     * 是否是热门新闻
     */
    public boolean isHotNews;
    public boolean hasRead; // 是否已经阅读

    public String shareLink; // 分享的链接

    /**
     * 消息类型（资讯，视频等）
     */
    public NewsType messageType;
    /**
     * 视频的播放时长
     */
    public long videoDuration;
    /**
     * 额外参数
     */
    public Extra paraMap;

    public NewsItemInfo() {
    }

    public NewsItemInfo(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * 根据服务器数据确定布局和图片列表：优先三图布局，否则取第一个布局
     */
    public void updateItem() {
        // Without an id or a type, the item keeps whatever layout and images it already has.
        if (messageId == null || messageType == null) return;

        // Starts a fresh list; the layouts branch may then replace it with target.images, which
        // can be null.
        imageList = new ArrayList<>();

        if (messageType == NewsType.VIDEO) {
            layoutType = LayoutType.VIDEO;
            ImageInfo videoCoverImg = new ImageInfo(videoImage, videoImage);
            videoCoverImg.width = videoWidth;
            videoCoverImg.height = videoHeight;
            imageList.add(videoCoverImg);
        } else {
            if (layouts != null) {
                NewsLayout target = null;
                // A THREE layout wins wherever it appears; otherwise only a typed first entry
                // counts. For example [SINGLE, BIG, THREE] gives THREE, [SINGLE, BIG] gives
                // SINGLE, and [untyped, SINGLE] gives no target.
                for (int i = 0; i < layouts.size(); i++) {
                    if (layouts.get(i).layoutType == null) {
                        continue;
                    }
                    if (layouts.get(i).layoutType == LayoutType.THREE) {
                        target = layouts.get(i);
                        break;
                    }
                    if (i == 0) {
                        target = layouts.get(i);
                    }
                }
                if (target != null) {
                    layoutType = target.layoutType;
                    imageList = target.images;
                    // BIG is shown with the single-image layout.
                    if (layoutType == LayoutType.BIG) {
                        layoutType = LayoutType.SINGLE;
                    }
                }
                // Once layouts is present, imageDTOList is never used, even if no target was
                // found.
                layouts = null;
                return;
            }
            if (imageDTOList != null && imageDTOList.size() > 0) {
                imageList.addAll(imageDTOList);
                // For example three or more images give THREE, while one or two give SINGLE.
                layoutType = imageList.size() >= 3 ? LayoutType.THREE : LayoutType.SINGLE;
                imageDTOList = null;
            }
        }
    }

    /**
     * One candidate layout offered by the server together with the images that belong to it.
     */
    private static class NewsLayout implements Serializable {
        public LayoutType layoutType;
        public List<ImageInfo> images;
    }

    public static class Extra implements Serializable {
        //广告信息
        public AdvertConfig.AdvertItem advertItem;
        public boolean advertLoading;
        // The loaded ad's view stays with the screen that holds it: not serialized.
        public transient Object advertView;

    }
}
