/*
 * Holds track fields on top of PlayableModel's dataId; getAlbumId gives 0 with no album, and
 * equality and hashing use only dataId, so same-id tracks match in lists and sets.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;

/** Stand-in for the Ximalaya opensdk's track, Gson-shaped as the stub backend serves it; equal by id. */
public class Track extends PlayableModel {
    private String trackTitle;
    private Album album;
    private long channelId;
    private String sceneId;
    private int businessType;
    private boolean paid;
    private boolean free;
    private boolean authorized;
    private boolean audition;
    private long sampleDuration;

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public long getAlbumId() {
        return album == null ? 0 : album.getAlbumId();
    }

    public long getChannelId() {
        return channelId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean isAudition() {
        return audition;
    }

    public long getSampleDuration() {
        return sampleDuration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Track && ((Track) o).dataId == dataId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(dataId);
    }
}
