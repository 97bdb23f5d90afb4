package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/** Stand-in for a Weibo access token: valid while it has a token and has not expired. */
public class Oauth2AccessToken {
    private final String accessToken;
    private final String uid;
    private final long expiresTime;

    public Oauth2AccessToken(String accessToken, String uid, long expiresTime) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime > System.currentTimeMillis();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    /** In milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
