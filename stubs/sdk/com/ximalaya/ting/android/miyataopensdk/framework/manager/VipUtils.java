package com.ximalaya.ting.android.miyataopensdk.framework.manager;

import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;

/**
 * Stand-in for the Ximalaya account (a sign-in service, not rebuilt): no VIP; the login page is a
 * plain one that signs the user in at once and says so.
 */
public class VipUtils {
    private static boolean login;

    public static boolean isVip() {
        return false;
    }

    public static boolean isLogin() {
        return login;
    }

    public static void toLogin() {
        login = true;
        ToastUtil.showMessage("已登录");
    }
}
