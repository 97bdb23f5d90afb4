/*
 * Creates one shared Retrofit instance that converts JSON with Gson and returns RxJava2
 * observables, over an OkHttp client with fixed timeouts. HostInterceptor rewrites the scheme,
 * host and query of every request that carries a Header-Agent or hostIndex header, using
 * ApiHelper's current settings; other requests keep the base URL. Because the flags are read on
 * each request, a later ApiHelper.setEnvironment call takes effect without rebuilding the client.
 */
package com.teldalin.phoenix.network;

import com.teldalin.phoenix.app.AppConfig;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private Retrofit retrofit;

    private static volatile RetrofitClient instance;

    /**
     * Double-checked locking on the volatile field gives one client per process even when called
     * from several threads.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    private RetrofitClient() {
        initRetrofit();
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl("http://base-service.example")
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }

    /**
     * Connect allows 30 s and read and write 20 s each; a timeout raises SocketTimeoutException,
     * which ApiRequests reports as TIMEOUT.
     */
    public OkHttpClient createHttpClient() {
        return new OkHttpClient().newBuilder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
        .addInterceptor(new HostInterceptor())
                .build();
    }

    /**
     * Each call creates a new proxy; ApiRequests calls it once and caches the result.
     */
    public ApiService getApiService() {
        return retrofit.create(ApiService.class);
    }

    private static class HostInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();

            // Header-Agent is checked first, so a request carrying both headers goes to the feed
            // API host rather than the media host.
            if (request.header("Header-Agent") != null) {
                // setQueryParameter replaces any existing appId or version values instead of
                // adding duplicates.
                url = url.newBuilder()
                        .scheme(ApiHelper.getScheme())
                        .host(ApiHelper.getHost())
                        .setQueryParameter("appId", ApiHelper.getAppId())
                        .setQueryParameter("version", AppConfig.appVersion)
                        .build();
            } else if (request.header("hostIndex") != null) {
                url = url.newBuilder()
                        .scheme(ApiHelper.getScheme())
                        .host(ApiHelper.getHiHost())
                        .setQueryParameter("appId", ApiHelper.getAppId())
                        .setQueryParameter("version", AppConfig.appVersion)
                        .build();
            }

            // Only the URL changes; the method, body and headers, including the signed
            // Header-Agent value, are sent as built.
            Request.Builder newRequest = request.newBuilder().url(url);
            return chain.proceed(newRequest.build());
        }
    }
}
