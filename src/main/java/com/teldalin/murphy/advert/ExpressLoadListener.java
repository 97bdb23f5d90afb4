/*
 * Handles Toutiao express load results for the banner, native and interstitial paths in AdLoader.
 * On a successful load it attaches an ExpressInteractionListener that reads this object's fields,
 * sets up a dislike dialog when there is a group, and asks the ad to render. Load errors and empty
 * results go through AdLoader.notifyError. All fields are fixed at construction.
 */
package com.teldalin.murphy.advert;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.teldalin.murphy.http.model.config.NewsAdvertItem;

import java.util.List;

class ExpressLoadListener  implements TTAdNative.NativeExpressAdListener{
    final NewsAdvertItem.AdvertPosInfo info;
    final AdLoadCallback callback;
    final ViewGroup group;
    final Activity activity;
    ExpressLoadListener(NewsAdvertItem.AdvertPosInfo info, AdLoadCallback callback, ViewGroup group, Activity activity){
        this.info = info;
        this.callback = callback;
        this.group = group;
        this.activity = activity;
    }
    @Override
    public void onError(int code, String message) {
        AdLoader.notifyError(info, code, message, callback);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Only the first ad is used; a null or empty list is reported as no fill.
        if (list != null && list.size() > 0 &&  list.get(0) != null) {
            TTNativeExpressAd mTTAd = list.get(0);
            mTTAd.setExpressInteractionListener(new ExpressInteractionListener(this));
            // The custom dislike dialog is wired only for ads shown in a group; choosing dislike
            // ends in onClosed.
            if (group != null) {
                DislikeInfo dislikeInfo = mTTAd.getDislikeInfo();
                // The dialog is built only when the ad supplies at least one filter word.
                if (dislikeInfo!=null && dislikeInfo.getFilterWords()!=null && !dislikeInfo.getFilterWords().isEmpty()){
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setDislikeListener(new DislikeDialog.DislikeListener() {
                        @Override
                        public void onDislike() {
                            if (callback!=null){
                                callback.onClosed();
                            }
                        }
                    });
                    mTTAd.setDislikeDialog(dislikeDialog);
                }

            }
            // The rendered view reaches group only later, through onRenderSuccess in
            // ExpressInteractionListener, and only when group is non-null.
            mTTAd.render();
            if (callback != null) {
                // onAdCreated gets the ad right after render is requested, before rendering finishes.
                callback.onAdCreated(mTTAd);
            }
        } else {
            AdLoader.notifyError(info, 0, "广告填充view不存在", callback);
        }

    }
}
