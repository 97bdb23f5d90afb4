/*
 * Holds album fields; getId and getAlbumId both return the same id, and getValidCover returns
 * coverUrl unchanged.
 */
package com.ximalaya.ting.android.opensdk.model.album;

/** Stand-in for the Ximalaya opensdk's album, Gson-shaped as the stub backend serves it. */
public class Album {
    private long id;
    private String albumTitle;
    private String coverUrl;
    private long totalTrackCount;
    private long playCount;
    private boolean hasSubscribed;
    /** A promoted (ad) album. */
    public boolean isExtension;
    public long responseId;

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public long getTotalTrackCount() {
        return totalTrackCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getValidCover() {
        return coverUrl;
    }

    public boolean isHasSubscribed() {
        return hasSubscribed;
    }

    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }
}
