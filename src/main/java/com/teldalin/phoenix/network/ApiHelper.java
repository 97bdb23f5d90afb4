/*
 * Picks the scheme, host and credential pair for API calls from two static flags, and builds the
 * signed string that each request carries in its Header-Agent header. setEnvironment sets the
 * flags that the scheme, host, app id and app key getters all read, so one call switches them
 * together. setServerTime stores a clock offset that buildSignedParams adds to local time, so
 * timestamps follow the server clock once a response has reported it. showErrorToast turns a
 * response code or an HttpError into a short toast.
 */
package com.teldalin.phoenix.network;

import android.widget.Toast;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppConfig;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.utils.CryptoUtils;
import com.teldalin.phoenix.utils.GsonUtils;
import com.teldalin.phoenix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ApiHelper {

    /**
     * When true, the host getters return the mirror host and the credential getters return the
     * second app id and key if one exists.
     */
    private static boolean useBackupHost = false;

    // 优先使用https协议
    private static boolean preferHttps = true;

    private static final String[] schemes = {"https", "http"};

    private static final String[] apiHosts = {"feed-service.example", "feed-service-mirror.example"};

    private static final String[] hi5Hosts = {"media-service.example", "media-service-mirror.example"};

    /**
     * Server time minus local time in milliseconds; it stays 0 until setServerTime is called, so
     * timestamps use the plain device clock until then.
     */
    private static long serverTimeOffset = 0L;

    public static void setEnvironment(boolean preferHttps, boolean useBackupHost) {
        ApiHelper.useBackupHost = useBackupHost;
        ApiHelper.preferHttps = preferHttps;
    }

    /**
     * Falls back to the first id when the backup flag is set but only one id is configured;
     * returns null when none are configured.
     */
    public static String getAppId() {
        if (AppConfig.appIds != null && AppConfig.appIds.length > 0) {
            return useBackupHost && AppConfig.appIds.length > 1 ?
                    AppConfig.appIds[1] : AppConfig.appIds[0];
        }
        return null;
    }

    public static String getAppKey() {
        if (AppConfig.appKeys != null && AppConfig.appKeys.length > 0) {
            return useBackupHost && AppConfig.appKeys.length > 1 ?
                    AppConfig.appKeys[1] : AppConfig.appKeys[0];
        }
        return null;
    }

    public static String getScheme() {
        // Index 0 (https) while preferHttps is true, index 1 (http) otherwise.
        return schemes[!preferHttps ? 1 : 0];
    }

    public static String getHost() {
        return apiHosts[useBackupHost ? 1 : 0];
    }

    public static String getHiHost() {
        return hi5Hosts[useBackupHost ? 1 : 0];
    }

    public static void setServerTime(long serverTime) {
        // Example: the server reports 1,000,500 while the local clock reads 1,000,000, so the
        // offset is 500 and later timestamps add 500 ms.
        serverTimeOffset = serverTime - System.currentTimeMillis();
    }

    public static String buildSignedParams(Map<String, Object> params) {
        long now = System.currentTimeMillis() + serverTimeOffset;
        String nonce = UUID.randomUUID().toString().replace("-", "");
        StringBuilder signSource = new StringBuilder();
        // TreeMap keeps the keys in alphabetical order, so the sign source reads appId,
        // appVersion, ckstr, nonce, timestamp, whatever order they were put in.
        TreeMap<String, Object> sortedParams = new TreeMap<>();

        sortedParams.put("appId", getAppId());
        sortedParams.put("timestamp", now);
        sortedParams.put("nonce", nonce);
        sortedParams.put("appVersion", AppConfig.appVersion);

        // With null or empty params no ckstr entry is added, and the sign covers only the four
        // fixed fields.
        if (params != null && params.size() > 0) {
            // Removes newlines and every space, including spaces inside string values, before the
            // JSON is encrypted.
            String json = GsonUtils.toJson(params)
                    .replace("\n", "")
                    .replace(" ", "").trim();
            sortedParams.put("ckstr", CryptoUtils.encrypt(json));
        }

        for (Map.Entry<String, Object> entry : sortedParams.entrySet()) {
            // Example source: "appId=A&appVersion=V&ckstr=C&nonce=N&timestamp=T&" followed by the
            // app key; a null value is appended as the text "null".
            signSource.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        signSource.append(getAppKey());

        // The returned JSON has the same now and nonce that were signed but no ckstr, because the
        // params travel separately as the request body.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("appId", getAppId());
        // The whole source is lowercased before encryption, app key and encrypted ckstr included.
        reqParams.put("sign", CryptoUtils.encrypt(signSource.toString().toLowerCase()));
        reqParams.put("timestamp", now);
        reqParams.put("nonce", nonce);
        reqParams.put("appVersion", AppConfig.appVersion);

        return GsonUtils.toJson(reqParams)
                .replace("\n", "")
                .replace(" ", "").trim();
    }

    /**
     * Does nothing when no application context is set.
     */
    public static void showErrorToast(Messages.RespInfo respInfo, HttpError error) {
        if (AppGlobals.context == null) {
            return;
        }
        // Any code other than 10000 or 10001 shows the server's own message; with those two codes,
        // a toast appears only when data is null, chosen by the error type.
        if (respInfo != null && respInfo.code != 10000 && respInfo.code != 10001) {
            ToastUtils.showToast(AppGlobals.context, respInfo.message, Toast.LENGTH_SHORT);
        } else if (respInfo == null || respInfo.data == null) {
            switch (error) {
                case NETWORK_ERROR: {
                    ToastUtils.showToast(AppGlobals.context, R.string.network_fail_msg, Toast.LENGTH_SHORT);
                    break;
                }
                case TIMEOUT: {
                    ToastUtils.showToast(AppGlobals.context, R.string.timeout_fail_msg, Toast.LENGTH_SHORT);
                    break;
                }
                default: {
                    ToastUtils.showToast(AppGlobals.context, R.string.service_fail_msg, Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
