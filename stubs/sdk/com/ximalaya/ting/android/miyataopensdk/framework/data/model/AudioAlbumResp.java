package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/** Stand-in for the Ximalaya UI SDK's album list answering one request entry. */
public class AudioAlbumResp {
    private List<Album> albums;

    public List<Album> getAlbums() {
        return albums;
    }
}
