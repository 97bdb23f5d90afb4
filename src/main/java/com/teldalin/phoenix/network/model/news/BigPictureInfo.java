/*
 * One entry of the big picture feed, with layoutType, an optional AdvertConfig.AdvertItem and a
 * LockScreenInfoDTOInfo tree of extra details, image list, category and original image. Every
 * nested class implements Serializable. Java serialization of an entry still succeeds only if the
 * values held in its Object-typed fields are themselves serializable. Setters exist only for
 * layoutType and advertItem.
 */
package com.teldalin.phoenix.network.model.news;

import com.teldalin.phoenix.network.model.app.AdvertConfig;

import java.io.Serializable;
import java.util.List;

public class BigPictureInfo implements Serializable {
    public BigPicLayoutType layoutType;

    public AdvertConfig.AdvertItem advertItem;

    public LockScreenInfoDTOInfo lockScreenInfoDTO;

    /**
     * Typed Object, so any payload shape is accepted, and readers must inspect or cast it before
     * use.
     */
    public Object messageDTO;

    public void setAdvertItem(AdvertConfig.AdvertItem advertItem) {
        this.advertItem = advertItem;
    }

    public void setLayoutType(BigPicLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public static class LockScreenInfoDTOInfo implements Serializable {
        public String id;
        public String status;
        public String isHistory;
        public ExtraInfo extra;
        public String channelId;
        public String appId;
        public String messageId;
        public Object usedLockType;
        public long createTime;
        public long updateTime;
        public String messageLongUrl;
        public OriginImageInfo originImage;
        public String createUser;
        public String lastEditor;
        public Object messageShortUrl;

        public static class ExtraInfo implements Serializable {
            public String title;
            /**
             * startTime is a long while endTime is a String, so the two cannot be compared until
             * endTime has been converted.
             */
            public long startTime;
            public String desc;
            public String linkName;
            public List<ImagesInfo> images;
            public String endTime;
            public int exposure;
            public String origin;
            public String lockScreenType;
            public CategoryInfo category;

            public static class ImagesInfo implements Serializable {
                public String ratio;
                public String hash;
                public String url;
                public int width;
                public int height;
                public int size;

            }

            public static class CategoryInfo implements Serializable {
                public String id;
                public String name;

            }
        }

        public static class OriginImageInfo implements Serializable {

            public String hash;
            public String url;
            public int width;

            public int height;
            /**
             * ratio is Object here but a String in ImagesInfo, so code that reads both image kinds
             * must handle the two types separately.
             */
            public Object ratio;
            public int size;

        }
    }
}
