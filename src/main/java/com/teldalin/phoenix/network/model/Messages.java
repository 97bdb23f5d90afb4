/*
 * Response envelopes for network calls: RespInfo carries a status code, a message, a typed payload
 * in data, an extra value in attached and a start and end time of the request. Each nested
 * subclass fixes the type arguments to one concrete payload and adds nothing else, except
 * SEARCH_WORD_INFO. A subclass with fixed arguments keeps them readable at runtime through its
 * generic superclass, which a bare RespInfo<D, A> would lose to erasure.
 */
package com.teldalin.phoenix.network.model;

import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;
import com.teldalin.phoenix.network.model.news.ChannelInfo;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.network.model.search.SearchHotWordItem;
import com.teldalin.phoenix.network.model.task.CashPriceItem;
import com.teldalin.phoenix.network.model.task.CashRecordItem;
import com.teldalin.phoenix.network.model.task.CreditDetailInfo;
import com.teldalin.phoenix.network.model.task.CreditItemInfo;
import com.teldalin.phoenix.network.model.task.CreditTotalInfo;
import com.teldalin.phoenix.network.model.task.SignInItemInfo;
import com.teldalin.phoenix.network.model.task.TaskItemInfo;
import com.teldalin.phoenix.network.model.user.UserInfo;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperInfo;

import java.util.List;
import java.util.Map;

public class Messages {
    /**
     * D is the type of the main payload and A the type of a secondary value; every subclass here
     * sets A to Object.
     */
    public static class RespInfo<D, A> {
        public int code;
        public String message;
        public D data;
        public A attached;
        /**
         * Plain longs default to 0 when no value is set, so 0 means unset rather than a real time.
         */
        public long requestStartTime;
        public long requestEndTime;
    }

    /**
     * List payloads may be null or empty; callers check before iterating.
     */
    public static class WALLPAPER extends RespInfo<List<WallpaperInfo>, Object> {
    }

    public static class BIG_PICTURE extends RespInfo<List<BigPictureInfo>, Object> {
    }

    public static class CASH_RECORD extends RespInfo<List<CashRecordItem>, Object> {
    }

    public static class CASH_PRICE extends RespInfo<List<CashPriceItem>, Object> {
    }

    public static class CREDIT_LIST extends RespInfo<List<CreditItemInfo>, Object> {
    }

    public static class CREDIT_DETAIL extends RespInfo<CreditDetailInfo, Object> {
    }

    public static class CREDIT_INFO extends RespInfo<CreditTotalInfo, Object> {
    }

    public static class TASK_LIST extends RespInfo<List<TaskItemInfo>, Object> {
    }

    public static class SIGN_IN_LIST extends RespInfo<List<SignInItemInfo>, Object> {
    }


    public static class USER_INFO extends RespInfo<UserInfo, Object> {
    }

    public static class NEWS_LIST extends RespInfo<List<NewsItemInfo>, Object> {
    }

    public static class CHANNEL_LIST extends RespInfo<List<ChannelInfo>, Object> {
    }


    public static class APP_CONFIG_INFO extends RespInfo<AppConfigInfo, Object> {
    }

    /**
     * Two levels of string keys lead to each AppConfigInfo, while APP_CONFIG_INFO carries a single
     * one.
     */
    public static class APP_CONFIG extends RespInfo<Map<String, Map<String, AppConfigInfo>>, Object> {
    }


    /**
     * These carry a single boxed value, so data may be null where a primitive could not be.
     */
    public static class STR_OBJ extends RespInfo<String, Object> {
    }

    public static class INT_OBJ extends RespInfo<Integer, Object> {
    }

    public static class BOOL_OBJ extends RespInfo<Boolean, Object> {
    }

    /**
     * Leaves the payload untyped, for calls whose data is ignored or read as a generic structure.
     */
    public static class OBJ_OBJ extends RespInfo<Object, Object> {
    }

    /**
     * Besides the hot-word list in data, it takes two extra fields at the same level as code and
     * message.
     */
    public static class SEARCH_WORD_INFO extends RespInfo<List<SearchHotWordItem>, Object> {
        public String search_url;
        public String js_code;
    }
}
