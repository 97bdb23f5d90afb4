/*
 * Declares the backend endpoints as Retrofit POST calls that return RxJava observables of the
 * Messages response types. The header each method carries selects its host in RetrofitClient's
 * interceptor: methods with Header-Agent go to the feed API host, and submitFeedback's hostIndex
 * header sends it to the media host. Both headers stay on the outgoing request. Request bodies are
 * maps serialized by the Gson converter.
 */
package com.teldalin.phoenix.network;

import com.teldalin.phoenix.network.model.Messages;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Every path starts with a slash, so Retrofit resolves it against the root of the base URL; the
 * interceptor then replaces the scheme and host.
 */
public interface ApiService {

    /**
     * 提交反馈
     *
     * @param params 请求参数
     */
    @POST("/v1/feedback/submit")
    Observable<Messages.BOOL_OBJ> submitFeedback(
            @Header("hostIndex") int hostIndex,
            @Body Map<String, Object> params);

    /**
     * 获取APP信息
     *
     * @param params 请求参数
     */
    @POST("/v2/config/info")
    Observable<Messages.APP_CONFIG_INFO> getAppConfig(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 获取频道列表
     *
     * @param params 请求参数
     */
    @POST("/v1/channel/list")
    Observable<Messages.CHANNEL_LIST> getChannelList(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 新闻列表
     *
     * @param params 请求参数
     */
    @POST("/v1/message/list")
    Observable<Messages.NEWS_LIST> getNewsList(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 发送验证码
     *
     * @param params 请求参数
     */
    @POST("/v1/mobile/authCode")
    Observable<Messages.BOOL_OBJ> requestAuthCode(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 手机登录
     *
     * @param params 请求参数
     */
    @POST("/v1/user/phone/login")
    Observable<Messages.USER_INFO> phoneLogin(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 密码登录
     *
     * @param params 请求参数
     */
    @POST("/v1/user/login")
    Observable<Messages.USER_INFO> passwordLogin(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 第三方登录
     *
     * @param params 请求参数
     */
    @POST("/v1/user/partner/login")
    Observable<Messages.USER_INFO> partnerLogin(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 注册
     *
     * @param params 请求参数
     */
    @POST("/v1/user/register")
    Observable<Messages.USER_INFO> register(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 自动登录
     *
     * @param params 请求参数
     */
    @POST("/v1/user/autoLogin")
    Observable<Messages.BOOL_OBJ> autoLogin(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 刷新用户信息
     *
     * @param params 请求参数
     */
    @POST("/v1/user/info")
    Observable<Messages.USER_INFO> getUserInfo(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * 热门搜索词
     *
     * @param params 请求参数
     */
    @POST("/v1/search/hotWords")
    Observable<Messages.SEARCH_WORD_INFO> getSearchWords(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> params);

    /**
     * Fetches lock-screen picture pages; the body carries only the paging data map built by
     * ApiRequests.getBigPictures.
     */
    @POST("/v1/lockscreen/channel/list")
    Observable<Messages.BIG_PICTURE> getBigPictures(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> data);

    /**
     * Fetches wallpaper pages; the caller sends only the paging data map, with a page size of 24.
     */
    @POST("/v1/lockscreen/list")
    Observable<Messages.WALLPAPER> getWallpapers(
            @Header("Header-Agent") String agent,
            @Body Map<String, Object> data);
}
