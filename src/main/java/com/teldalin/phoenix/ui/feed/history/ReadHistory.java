package com.teldalin.phoenix.ui.feed.history;

import com.teldalin.phoenix.ui.feed.db.ReadRecordStore;

import java.util.ArrayList;

public class ReadHistory {

    private final static ArrayList<String> readIds = new ArrayList<>();

    public static void load() {
        ReadRecordStore.loadReadIds(readIds);
    }

    public static boolean isRead(String newsId) {
        return readIds.contains(newsId);
    }

    public static void markRead(String newsId) {
        // Index 0 holds the newest read, the same newest-first order loadReadIds fills, so the
        // last element is always the oldest.
        readIds.add(0, newsId);
        ReadRecordStore.markRead(newsId);

        // 剔除超过 300 条的旧数据，防止无限增长
        if (readIds.size() > 300) {
            // After 301 entries the last id is the oldest; read_list rows stamped before its
            // timestamp are dropped.
            String removeId = readIds.get(readIds.size() - 1);
            ReadRecordStore.removeReadsOlderThan(removeId);
            // By index: an id read twice also stands nearer the top, and that newer copy stays.
            readIds.remove(readIds.size() - 1);
        }
    }
}
