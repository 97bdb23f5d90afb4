package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/** Stand-in for the Ximalaya UI SDK's playing-sound info, made from the track the player plays. */
public class PlayingSoundInfo {
    public boolean isSample;
    public long sampleDuration;
    public boolean isAuthorized;
    public boolean isPaid;
    public boolean isFree;
    public boolean vipFreeListen;
    public boolean vipUniqueListen;
    public long trackId;
    public long albumId;
    public String title;
    public String albumTitle;

    public static PlayingSoundInfo trackToSoundInfo(Track track) {
        PlayingSoundInfo info = new PlayingSoundInfo();
        info.isSample = track.isAudition();
        info.sampleDuration = track.getSampleDuration();
        info.isAuthorized = track.isAuthorized();
        info.isPaid = track.isPaid();
        info.isFree = track.isFree();
        info.trackId = track.getDataId();
        info.albumId = track.getAlbumId();
        info.title = track.getTrackTitle();
        info.albumTitle = track.getAlbum() == null ? null : track.getAlbum().getAlbumTitle();
        return info;
    }

    public static Track trackInfo2Track(PlayingSoundInfo info) {
        Track track = new Track();
        track.setDataId(info.trackId);
        track.setTrackTitle(info.title);
        track.setPaid(info.isPaid);
        track.setFree(info.isFree);
        track.setAuthorized(info.isAuthorized);
        Album album = new Album();
        album.setId(info.albumId);
        album.setAlbumTitle(info.albumTitle);
        track.setAlbum(album);
        return track;
    }
}
