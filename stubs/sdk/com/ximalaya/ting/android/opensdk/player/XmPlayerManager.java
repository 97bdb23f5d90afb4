package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Ximalaya opensdk's player (its service and sound are a device): keeps the play
 * list, the current track and the status, and tells its listeners on play, pause, stop and switch.
 */
public class XmPlayerManager {
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSED = 2;

    private static final XmPlayerManager INSTANCE = new XmPlayerManager();

    private final List<IXmPlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private int index = -1;
    private int status = STATUS_STOPPED;

    public static XmPlayerManager getInstance(Context context) {
        return INSTANCE;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    public int getPlayerStatus() {
        return status;
    }

    /** The current album, as the UI SDK hands it over (Gson JSON); nothing here reads it. */
    public void setCurAlbumForUISDK(String albumJson) {
    }

    public void playList(List<Track> tracks, int startIndex) {
        playList.clear();
        playList.addAll(tracks);
        index = -1;
        play(startIndex);
    }

    /** Switches to the track at the index of the play list and plays it. */
    public void play(int trackIndex) {
        if (trackIndex < 0 || trackIndex >= playList.size()) {
            return;
        }
        Track last = getCurrSound();
        index = trackIndex;
        for (IXmPlayerStatusListener listener : listeners) {
            listener.onSoundSwitch(last, getCurrSound());
        }
        play();
    }

    public void play() {
        if (getCurrSound() == null) {
            return;
        }
        status = STATUS_PLAYING;
        for (IXmPlayerStatusListener listener : listeners) {
            listener.onPlayStart();
        }
    }

    public void playNext() {
        play(index + 1);
    }

    public void pause() {
        status = STATUS_PAUSED;
        for (IXmPlayerStatusListener listener : listeners) {
            listener.onPlayPause();
        }
    }

    public void stop() {
        status = STATUS_STOPPED;
        for (IXmPlayerStatusListener listener : listeners) {
            listener.onPlayStop();
        }
    }

    public Track getCurrSound() {
        return index < 0 ? null : playList.get(index);
    }
}
