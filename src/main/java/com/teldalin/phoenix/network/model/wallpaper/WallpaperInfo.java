/*
 * Data model for one lock-screen wallpaper record. lockScreenInfoDTO carries the record itself;
 * its extra block holds the category, the text and a list of image variants, and originImage
 * describes the source image. Every nested class implements Serializable because Java
 * serialization of the outer object walks the whole tree and fails on any member that is not
 * serializable. layoutType is the only field with a setter, and it holds the display style taken
 * from WallpaperLayoutType.
 */
package com.teldalin.phoenix.network.model.wallpaper;

import java.io.Serializable;
import java.util.List;

public class WallpaperInfo implements Serializable {

        public LockScreenInfoDTOInfo lockScreenInfoDTO;
        /**
         * Typed as Object, so serialization only succeeds if the value stored here at runtime is
         * itself serializable.
         */
        public Object messageDTO;

    public static class LockScreenInfoDTOInfo implements Serializable {
            public String appId;
            public String channelId;
            public long createTime;
            public String createUser;
            public ExtraInfo extra;
            public String id;
            public String isHistory;
            public String lastEditor;
            public String messageId;
            public String messageLongUrl;
            public Object messageShortUrl;
            public OriginImageInfo originImage;
            public String status;
            public long updateTime;
            public Object usedLockType;

        /**
         * 图片样式：只有图片 ("BIG"), 或者图片和广告位（" ADVERT"）
         */
        public WallpaperLayoutType layoutType;


        public void setLayoutType(WallpaperLayoutType layoutType){
            this.layoutType=layoutType;
        }

        public static class ExtraInfo implements Serializable{
            public CategoryInfo category;
            public String desc;
            public String endTime;
            public int exposure;
            /**
             * Each entry has its own dimensions, ratio, size and URL.
             */
            public List<ImagesInfo> images;
            public String linkName;
            public String lockScreenType;
            public long operateTime;
            public String origin;
            public String reason;
            public List<?> refusalType;
            public int showFlag;
            public long startTime;
            public String status;
            public String title;

            public static class ImagesInfo implements Serializable{
                public String hash;
                public int height;
                public String ratio;
                public int size;
                public String url;
                public int width;
            }
                    public static class CategoryInfo implements Serializable{
                            public int id;
                            public String name;
                        }
        }

        public static class OriginImageInfo implements Serializable{
            public String hash;
            public int height;
            /**
             * Unlike ImagesInfo, ratio here is an Object rather than a String, so code that reads
             * it must check its type.
             */
            public Object ratio;
            public int size;
            public String url;
            public int width;
        }

    }
}
