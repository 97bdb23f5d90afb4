package com.teldalin.murphy.http.model;

import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.http.model.news.NewsItemInfo;

import java.util.List;

/**
 * Response envelopes of the SDK's server, shaped like the app's: each nested subclass fixes the
 * type of data for one kind of request.
 */
public class Messages {
    public static class RespInfo<D> {
        public int code;
        public String message;
        public D data;
    }

    public static class NEWS_LIST extends RespInfo<List<NewsItemInfo>> {
    }

    public static class NEWS_DETAILS extends RespInfo<NewsItemInfo> {
    }

    public static class CHANNEL_LIST extends RespInfo<List<ChannelInfo>> {
    }
}
