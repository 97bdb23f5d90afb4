package com.ximalaya.ting.android.miyataopensdk.framework.data;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.AudioAlbumResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Ximalaya UI SDK's content client: fetches the home page, album lists, tracks and
 * similar albums from the content server (here the stub backend, reached through the HTTP proxy)
 * off the main thread, answers on it, and keeps the last home page as its cache.
 */
public class HomePageDataManager {
    public static final String HOST = "http://xm-content.example";
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile HomePageData cachedHomePageData;

    public static HomePageData getCachedHomePageData() {
        return cachedHomePageData;
    }

    public static void getHomePageData(Map<String, String> params, final IDataCallBack<HomePageData> callBack) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        request("/miyata/homepage" + query, null, new TypeToken<ResponseData<HomePageData>>() {}.getType(),
                new IDataCallBack<ResponseData<HomePageData>>() {
                    @Override
                    public void onSuccess(ResponseData<HomePageData> response) {
                        if (response.getData() == null) {
                            callBack.onError(response.getCode(), response.getMessage());
                            return;
                        }
                        cachedHomePageData = response.getData();
                        callBack.onSuccess(response.getData());
                    }

                    @Override
                    public void onError(int code, String message) {
                        callBack.onError(code, message);
                    }
                });
    }

    /** One album list per entry of the JSON array of {categoryId?, pageSize}. */
    public static void getAudioAlbums(String json, IDataCallBack<ResponseData<List<AudioAlbumResp>>> callBack) {
        request("/miyata/audio/albums", json, new TypeToken<ResponseData<List<AudioAlbumResp>>>() {}.getType(), callBack);
    }

    public static void getAlbumTracks(long albumId, IDataCallBack<ResponseData<List<Track>>> callBack) {
        request("/miyata/album/tracks?albumId=" + albumId, null, new TypeToken<ResponseData<List<Track>>>() {}.getType(), callBack);
    }

    public static void getSimilarAlbums(long albumId, IDataCallBack<ResponseData<List<Album>>> callBack) {
        request("/miyata/album/similar?albumId=" + albumId, null, new TypeToken<ResponseData<List<Album>>>() {}.getType(), callBack);
    }

    /** GET the path, or POST the JSON body to it, and parse the answer as the given type. */
    public static <T> void request(final String path, final String body, final Type type, final IDataCallBack<T> callBack) {
        EXECUTOR.execute(() -> {
            int code = -1;
            String message;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(HOST + path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                if (code < 400) {
                    final T result = new Gson().fromJson(text, type);
                    MAIN.post(() -> callBack.onSuccess(result));
                    return;
                }
                message = text;
            } catch (Exception e) {
                message = e.getMessage();
            }
            final int errorCode = code;
            final String errorMessage = message;
            MAIN.post(() -> callBack.onError(errorCode, errorMessage));
        });
    }
}
