package com.ximalaya.ting.android.miyataopensdk;

import android.util.Log;

import com.ximalaya.ting.android.opensdk.model.album.Album;

/** Stand-in for the Ximalaya UI SDK's play statistics (its server can't be had): logs each report. */
public class StatisticsReporter {
    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(String albumId, String trackId, int type, long channelId, Album album) {
        Log.d("StatisticsReporter", "album " + albumId + " track " + trackId + " type " + type
                + " channel " + channelId + (album == null ? "" : " " + album.getAlbumTitle()));
    }
}
