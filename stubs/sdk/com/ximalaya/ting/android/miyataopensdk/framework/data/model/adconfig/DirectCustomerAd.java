package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

/** Stand-in for the Ximalaya UI SDK's direct-customer ad config: the channel ad slot and the home float. */
public class DirectCustomerAd {
    private ChannelUseName channelUseName;
    private MainHighLight mainHighLight;

    public static class ChannelUseName {
        private int showType;
        private int showIndex;

        public int getShowType() {
            return showType;
        }

        public int getShowIndex() {
            return showIndex;
        }
    }

    public static class MainHighLight {
        private String highLightUrl;
        private String floatPicUrl;
        private String directUrl;

        public String getHighLightUrl() {
            return highLightUrl;
        }

        public String getFloatPicUrl() {
            return floatPicUrl;
        }

        public String getDirectUrl() {
            return directUrl;
        }
    }

    public ChannelUseName getChannelUseName() {
        return channelUseName;
    }

    public MainHighLight getMainHighLight() {
        return mainHighLight;
    }
}
