package com.teldalin.murphy.ui.feed.report;

import com.teldalin.murphy.http.model.news.NewsItemInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps the news the user removed from the lists, so that a refreshed list does not bring them
 * back.
 */
public class NewsReporter {
    private static final Set<String> removedIds = new HashSet<>();

    public static synchronized void markRemoved(String messageId) {
        removedIds.add(messageId);
    }

    public static synchronized void dropRemoved(String channelId, List<NewsItemInfo> items) {
        for (Iterator<NewsItemInfo> it = items.iterator(); it.hasNext(); ) {
            if (removedIds.contains(it.next().messageId)) {
                it.remove();
            }
        }
    }
}
