/*
 * Keeps a per-channel SQLite cache of news items, capped at 30 rows per channel. saveNews counts
 * the channel's stored rows and deletes the oldest rows that would push the total past the cap. It
 * then inserts the new batch with increasing timestamps, and loadNews reads rows back newest
 * first. Each item is stored as a JSON string beside its channel id, message id and a timestamp,
 * and that timestamp decides both eviction order and load order. Every method opens the shared
 * NewsDatabase, prints any exception it catches, and closes the database itself.
 */
package com.teldalin.phoenix.ui.feed.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCache {
    /**
     * Cap per channel, used when trimming before an insert and as the LIMIT when loading; a batch
     * larger than this is cut to its first COUNT items.
     */
    private static final int COUNT = 30;

    // 保存新闻
    public static void saveNews(String channelId, List<NewsItemInfo> news) {
        // Null or empty input returns before any database access, so nothing is trimmed either.
        if (news == null || news.size() <= 0) {
            return;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // 每个频道最多缓存30条

            int totalCount = 0; // 数据库中有多少条记录
            // If the count query fails, totalCount stays 0, so trimming is skipped and the insert
            // still runs.
            try {
                db = NewsDatabase.instance.getWritableDatabase();
                cursor = db.rawQuery("SELECT COUNT(channelId) FROM news_list WHERE channelId=?", new String[]{channelId});
                if (cursor.moveToFirst()) {
                    totalCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 数据库中已有的条数与新数据条数相加如果大于30，则在插入新数据之前删除最旧的多出部分
            if (totalCount > 0) {
                // Example: 25 stored plus 10 new gives 35 - 30 = 5 oldest rows to delete.
                int excess = totalCount + news.size() - COUNT;
                try {
                    if (excess > 0) {
                        // The count cursor is closed before the variable is reused, because the
                        // finally block only closes whichever cursor was assigned last.
                        cursor.close();
                        // Sorting oldest first with LIMIT excess selects exactly the rows to drop;
                        // if excess exceeds the stored count, as with 25 stored and 40 new giving
                        // 35, all 25 come back and are deleted, and insertNews then keeps only 30
                        // of the new items.
                        cursor = db.query("news_list", null, "channelId=?", new String[]{channelId}, null, null, "timestamp ASC", String.valueOf(excess));

                        List<String> newsIds = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            newsIds.add(cursor.getString(cursor.getColumnIndex("newsId")));
                        }

                        // Rows are removed by newsId within this channel.
                        deleteNews(channelId, newsIds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 插入数据库
            insertNews(channelId, news);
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

    private static void insertNews(String channelId, List<NewsItemInfo> newsList) {
        if (newsList == null || newsList.size() <= 0) {
            return;
        }

        // 插入数据库中是倒叙 到获取的时候进行倒叙
        // news的角标越大数据越旧
        if (newsList.size() > COUNT) {
            // subList is a view of the caller's list; the first 30 entries, the newest by the
            // comment above, are the ones kept.
            newsList = newsList.subList(0, COUNT);
        }

        SQLiteDatabase db = null;
        String insertSql = "INSERT INTO news_list(channelId,newsId,newsItem,timestamp) VALUES(?,?,?,?)";

        try {
            db = NewsDatabase.instance.getWritableDatabase();
            // All inserts share one transaction; if any of them throws, setTransactionSuccessful
            // is skipped and endTransaction rolls the whole batch back.
            db.beginTransaction();

            SQLiteStatement statement = db.compileStatement(insertSql);
            // The loop walks from the last index down and adds one per row, so index 0 gets the
            // largest timestamp. With 3 items and start T, items 2, 1 and 0 get T+1, T+2 and T+3,
            // so loadNews returns them in list order even if the loop runs within one millisecond.
            long time = System.currentTimeMillis();
            for (int i = newsList.size() - 1; i >= 0; i--) {
                time++;
                NewsItemInfo newsItemInfo = newsList.get(i);

                statement.clearBindings();
                statement.bindString(1, channelId);
                statement.bindString(2, newsItemInfo.messageId);
                // The whole item is serialized to JSON, and loadNews parses this column back into
                // NewsItemInfo.
                statement.bindString(3, GsonUtils.toJson(newsItemInfo));
                statement.bindLong(4, time);
                statement.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();

                db.close();
            }
        }
    }

    // 获取新闻列表
    public static List<NewsItemInfo> loadNews(String channelId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // The result stays null when the channel has no rows or the query fails, so callers get
        // null rather than an empty list.
        List<NewsItemInfo> news = null;

        try {
            db = NewsDatabase.instance.getWritableDatabase();
            // Returns the newest COUNT rows first, the reverse of the order insertNews writes
            // them.
            cursor = db.query("news_list", null, "channelId=?", new String[]{channelId}, null, null, "timestamp DESC", String.valueOf(COUNT));

            while (cursor.moveToNext()) {
                NewsItemInfo newsItemInfo = GsonUtils.fromJson(cursor.getString(cursor.getColumnIndex("newsItem")), NewsItemInfo.class);
                if (news == null) {
                    news = new ArrayList<>();
                }
                news.add(newsItemInfo);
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

        return news;
    }

    public static void deleteNews(String channelId, List<String> newsIds) {
        if (newsIds == null || newsIds.size() <= 0) {
            return;
        }

        SQLiteDatabase db = null;
        String deleteSql = "DELETE FROM news_list WHERE channelId=? AND newsId=?";

        try {
            db = NewsDatabase.instance.getWritableDatabase();
            db.beginTransaction();

            SQLiteStatement statement = db.compileStatement(deleteSql);
            // Both parameters are rebound on every pass, so the compiled statement is reused as
            // is, and all the deletes commit together in the transaction.
            for (int i = 0; i < newsIds.size(); i++) {
                statement.bindString(1, channelId);
                statement.bindString(2, newsIds.get(i));
                statement.executeUpdateDelete();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
}
