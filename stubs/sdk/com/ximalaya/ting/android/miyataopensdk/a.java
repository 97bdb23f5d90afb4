package com.ximalaya.ting.android.miyataopensdk;

/**
 * Stand-in for the Ximalaya UI SDK's configuration (its obfuscated name {@code a}, built by
 * {@code a.a_2}), with the members AppInitializer calls.
 */
public class a {

    public final String appKey;
    public final String appSecret;
    public final String packageName;
    public final String packId;
    public boolean a;
    public boolean b;

    private a(a_2 builder) {
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        packageName = builder.packageName;
        packId = builder.packId;
        a = builder.a;
        b = builder.b;
    }

    /** The builder (the SDK's nested {@code a$a}). */
    public static class a_2 {
        private final String appKey;
        private final String appSecret;
        private final String packageName;
        private final String packId;
        private boolean a;
        private boolean b;

        public a_2(String appKey, String appSecret, String packageName, String packId) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.packageName = packageName;
            this.packId = packId;
        }

        public a_2 a(boolean value) {
            a = value;
            return this;
        }

        public a_2 b(boolean value) {
            b = value;
            return this;
        }

        public com.ximalaya.ting.android.miyataopensdk.a a() {
            return new com.ximalaya.ting.android.miyataopensdk.a(this);
        }
    }
}
