/*
 * Opens the news_up.db SQLite file at version 1 with the read_list and news_list tables through
 * one shared helper. getInstance must run before NewsCache or ReadRecordStore read the public
 * instance field directly; while it is null their calls fail inside their own try blocks.
 */
package com.teldalin.phoenix.ui.feed.db;

import android.content.Context;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDatabase extends SQLiteOpenHelper {
    public static NewsDatabase instance;

    private NewsDatabase(Context context) {
        super(context, "news_up.db", null, 1, new DefaultDatabaseErrorHandler());
    }

    /**
     * Double-checked creation: the second null test inside the lock keeps two threads from each
     * building a helper.
     */
    public static NewsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsDatabase.class) {
                if (instance == null) {
                    instance = new NewsDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * NewsCache and ReadRecordStore close the database after every use, from the main thread and
     * ReadHistory's thread: each caller takes its own reference, so a close ends only its own use.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * Neither table has a key or unique constraint, so the same newsId can be stored more than
     * once.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 阅读列表
        db.execSQL("CREATE TABLE IF NOT EXISTS read_list (newsId TEXT, timestamp INTEGER)");
        // 新闻数据
        db.execSQL("CREATE TABLE IF NOT EXISTS news_list (channelId TEXT, newsId TEXT, newsItem TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overridden empty so opening a file with a higher version leaves it as is instead of the base
     * class throwing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
