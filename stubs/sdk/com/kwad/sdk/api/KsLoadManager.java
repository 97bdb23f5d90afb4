/*
 * Posts each entry or feed ad load to Placeholder, answering onError(40003) when posId is 0, else
 * with new elements: at least one feed ad even when adNum is below 1.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

import stubsdk.Placeholder;

/**
 * Stand-in for Kuaishou's loader: no network; entry and feed ad loads answer on the main thread
 * with placeholders, or onError when the scene's position id is 0. Content pages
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

    KsLoadManager() {
    }

    private boolean invalid(KsScene scene) {
        return scene.posId == 0;
    }

    public void loadEntryElement(final KsScene scene, final EntryElementListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (invalid(scene)) {
                    listener.onError(40003, "posId is empty");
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
                    listener.onError(40003, "posId is empty");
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

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage();
    }

    public KsFeedPage loadFeedPage(KsScene scene) {
        return new KsFeedPage();
    }
}
