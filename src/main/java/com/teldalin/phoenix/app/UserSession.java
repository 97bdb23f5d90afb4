/*
 * Keeps the signed-in user in one lazily created UserStore that loads it from a JSON file, mirrors
 * its id into AppConfig.userId and writes every change back to that file. Each static accessor
 * creates the store from AppGlobals.context if init hasn't run. A user counts as logged out when
 * absent or when loginType is 0; a logged-in user loaded at start triggers an auto-login request.
 */
package com.teldalin.phoenix.app;

import android.content.Context;

import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.model.user.UserInfo;
import com.teldalin.phoenix.utils.FileUtils;
import com.teldalin.phoenix.utils.GsonUtils;

public class UserSession {

    private static UserStore store;

    public static void init(Context context) {
        if (store == null) {
            synchronized (UserStore.class) {
                if (store == null) {
                    store = new UserStore(context);
                }
            }
        }
    }

    public static UserInfo getUser() {
        if (store == null) {
            init(AppGlobals.context);
        }
        return store.getUser();
    }

    public static void setUser(UserInfo userInfo) {
        if (store == null) {
            init(AppGlobals.context);
        }
        store.saveUser(userInfo);
    }

    public static void clearUser() {
        if (store == null) {
            init(AppGlobals.context);
        }
        store.clearUser();
    }

    public static boolean isLoggedOut() {
        if (store == null) {
            init(AppGlobals.context);
        }
        return store.isLoggedOut();
    }

    private static class UserStore {
        private Context context;
        private UserInfo user;

        public UserStore(Context context) {
            // With a null context nothing is loaded: user stays null, so getUser returns null and
            // isLoggedOut returns true.
            if (context != null) {
                this.context = context.getApplicationContext();
                this.loadUser();
                this.ensureSession();
            }
        }

        private void loadUser() {
            try {
                user = GsonUtils.fromJson(
                        FileUtils.readFile(context, "/yueke/user/userInfo.json"),
                        UserInfo.class
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or unreadable file falls back to a new UserInfo, so after a load user is
            // non-null.
            if (user == null) {
                user = new UserInfo();
            }
            AppConfig.userId = user.userId;
        }

        private void ensureSession() {
            if (!isLoggedOut()) {
                // Passes no callback, so the auto-login result is not handled here.
                ApiRequests.autoLogin(user.userId, user.loginType, null);
            }
        }

        private void saveUser(UserInfo user) {
            try {
                this.user = user;
                AppConfig.userId = user.userId;
                FileUtils.writeFile(context, "/yueke/user/userInfo.json", GsonUtils.toJson(user));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clearing writes an empty UserInfo to the file instead of deleting it.
         */
        public void clearUser() {
            saveUser(new UserInfo());
        }

        private UserInfo getUser() {
            return user;
        }

        private boolean isLoggedOut() {
            return user == null || user.loginType == 0;
        }
    }
}
