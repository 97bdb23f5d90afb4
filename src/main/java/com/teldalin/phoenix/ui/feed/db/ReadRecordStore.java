/*
 * Records which news ids were read, as rows of id and read time in the read_list table. markRead
 * adds one row per call, and loadReadIds fills a list with ids, latest read first.
 * removeReadsOlderThan trims the table to the rows read at or after a given id's first read. Each
 * call opens the shared NewsDatabase, prints any exception, and closes the database.
 */
package com.teldalin.phoenix.ui.feed.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class ReadRecordStore {

    // 标记新闻已读
    public static void markRead(String newsId) {
        SQLiteDatabase db = null;

        try {
            db = NewsDatabase.instance.getWritableDatabase();

            ContentValues value = new ContentValues();
            value.put("newsId", newsId);
            // The read time is the only ordering key: loading sorts on it and trimming compares
            // against it.
            value.put("timestamp", System.currentTimeMillis());
            db.insert("read_list", null, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    // 删除数据库中所有早于该新闻阅读时间的阅读记录
    public static void removeReadsOlderThan(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = NewsDatabase.instance.getWritableDatabase();
            // An id stored more than once gives its oldest row's timestamp, the read that the
            // caller drops.
            cursor = db.query("read_list", new String[]{"timestamp"}, "newsId=?", new String[]{key}, null, null, "timestamp ASC");
            if (cursor.moveToNext()) {
                long timestamp = cursor.getLong(0);
                // The comparison is strict, so the key's own row and any row with the same
                // timestamp stay, and an id with no row deletes nothing.
                db.delete("read_list", "timestamp<?", new String[]{String.valueOf(timestamp)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    // 读取本地的阅读记录
    public static void loadReadIds(List<String> readIds) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // The list is cleared first, so a failed query leaves the caller with an empty or
            // partial list rather than stale ids.
            readIds.clear();
            db = NewsDatabase.instance.getReadableDatabase();
            // Descending order puts the latest read first, which matches ReadHistory adding new
            // reads at index 0.
            cursor = db.query("read_list", null, null, null, null, null, "timestamp DESC");
            int newsIdIndex = cursor.getColumnIndex("newsId");
            while (cursor.moveToNext()) {
                readIds.add(cursor.getString(newsIdIndex));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

}
