package com.ximalaya.ting.android.miyataopensdk.framework.manager;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.trace.TraceEvent;

/** Stand-in for the Ximalaya UI SDK's album statistics: clicks go out as trace events. */
public class AlbumStatHelper {
    public static void reportAlbumClick(long albumId, boolean isExtension, long responseId) {
        new TraceEvent().click(0).put("albumId", albumId + "").put("isAd", isExtension + "")
                .put("responseId", responseId + "").send();
    }

    /** The pay state of a track as the trace events name it. */
    public static String getPayType(Track track) {
        if (!track.isPaid()) {
            return "免费";
        }
        if (track.isFree()) {
            return "整条试听";
        }
        return track.isAuthorized() ? "已购" : "付费";
    }
}
