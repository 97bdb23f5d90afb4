package com.kwad.sdk.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import stubsdk.Placeholder;

/**
 * Stand-in for Kuaishou's loader: no network; entry and feed ad loads answer on the main thread
 * with placeholders, or onError when the app id is empty or the position id is 0. Content pages
 * are plain fragments.
 */
public final class KsLoadManager {
    public interface EntryElementListener {
        void onEntryLoad(Object entryElement);

        void onError(int code, String message);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    private final String appId;

    KsLoadManager(String appId) {
        this.appId = appId;
    }

    private boolean invalid(KsScene scene) {
        return TextUtils.isEmpty(appId) || scene.posId == 0;
    }

    public void loadEntryElement(final KsScene scene, final EntryElementListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(scene)) {
                    listener.onError(40003, "appId or posId is empty");
                } else {
                    listener.onEntryLoad(new KsEntryElement());
                }
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(scene)) {
                    listener.onError(40003, "appId or posId is empty");
                    return;
                }
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.adNum); i++) {
                    ads.add(new KsFeedAd());
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    /**
     * The scene is ignored and no app id or posId check is made, unlike the loads above; Kuaishou
     * builds the page for the scene's position.
     */
    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }

    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsFeedPage();
    }
}
