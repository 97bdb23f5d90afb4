package com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig;

import java.util.List;

/** Stand-in for the Ximalaya UI SDK's promoted-album config: where and how many in lists, windows and icon grids. */
public class SdkAudioAd {
    private MainList mainList;
    private MainBanner mainBanner;
    private PicDic picDic;

    public static class Slot {
        private int showIndex;
        private int showCount;
        private List<Integer> effectTypes;

        public int getShowIndex() {
            return showIndex;
        }

        public int getShowCount() {
            return showCount;
        }

        public List<Integer> getEffectTypes() {
            return effectTypes;
        }
    }

    public static class MainList extends Slot {
    }

    public static class MainBanner extends Slot {
    }

    public static class PicDic extends Slot {
        private List<Long> effectCategoryIds;

        public List<Long> getEffectCategoryIds() {
            return effectCategoryIds;
        }
    }

    public MainList getMainList() {
        return mainList;
    }

    public MainBanner getMainBanner() {
        return mainBanner;
    }

    public PicDic getPicDic() {
        return picDic;
    }
}
