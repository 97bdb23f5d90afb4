/*
 * Immutable init settings, built through the Builder and passed to MurphyNewsMobs.init. appId
 * becomes AppConstants.partnerId and the appId request parameter, appSecret keys the HMAC sign,
 * and isDebug sets AppConstants.debugMode.
 */
package com.teldalin.murphy.sdk;

/**
 * SDK 初始化配置
 */
public class NewsSdkConfig {

    public final String appId;
    public final String appSecret;
    public final boolean isDebug;

    private NewsSdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appSecret = builder.appSecret;
        this.isDebug = builder.isDebug;
    }

    public static class Builder {
        private String appId;
        private String appSecret;
        private boolean isDebug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * build does no checks. Unset fields stay null or false, and a null appSecret leaves
         * requests unsigned unless DebugInfoStore gives a secret.
         */
        public NewsSdkConfig build() {
            return new NewsSdkConfig(this);
        }
    }
}
