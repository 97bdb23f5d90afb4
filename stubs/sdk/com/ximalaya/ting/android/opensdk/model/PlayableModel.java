package com.ximalaya.ting.android.opensdk.model;

/** Stand-in for the Ximalaya opensdk's playable item: something the player can play, by its id. */
public class PlayableModel {
    protected long dataId;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }
}
