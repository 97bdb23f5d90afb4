/*
 * Listener that is handed a new list of channels.
 */
package com.teldalin.murphy.sdk.content;

import com.teldalin.murphy.http.model.news.ChannelInfo;

import java.util.List;

public interface NewsChannelCallBack {
    void onUpdateChannel(List<ChannelInfo> channels);
}
