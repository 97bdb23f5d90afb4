package com.ximalaya.ting.android.opensdk.datatrasfer;

/**
 * Stand-in for the Ximalaya opensdk's token store (a sign-in service, not rebuilt): the app signs
 * in with no third-party token.
 */
public class AccessTokenManager {
    public static boolean isThirdToken() {
        return false;
    }
}
