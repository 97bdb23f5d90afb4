/*
 * Colors the status bar of an Activity or Dialog window and switches its icons between light and
 * dark. setStatusBarColor checks the API level, then applyStatusBar picks a mechanism: a
 * reflective LayoutParams flag when isFlymeVersionAtLeast4 holds, setExtraFlags or the standard
 * flag when isMiuiVersionAtLeast(6) holds, and otherwise the standard flag from API 23 or a fixed
 * translucent color below it. Every reflection failure is only printed, never thrown.
 */
package com.teldalin.phoenix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏颜色和深色状态
 */ 
public class StatusBarUtils {

    /**
     * 设置状态栏颜色和深色状态<p/>
     *
     * @param activity       Activity
     * @param isDarkMode     是否为深色模式
     * @param statusBarColor 状态栏颜色
     * @return 返回改变结果  true-> success  false->fail
     */
    public static boolean setStatusBarColor(Activity activity, boolean isDarkMode, int statusBarColor) {
        return setStatusBarColor(activity, null, isDarkMode, statusBarColor);
    }

    /**
     * 设置状态栏颜色和深色状态<p/>
     *
     * @param activity       Activity
     * @param dialog         Dialog
     * @param isDarkMode     是否为深色模式
     * @param statusBarColor 状态栏颜色
     * @return 返回改变结果  true-> success  false->fail
     */
    public static boolean setStatusBarColor(Activity activity, Dialog dialog, boolean isDarkMode, int statusBarColor) {
        // Window.setStatusBarColor needs API 21, so older devices get false with nothing changed;
        // from 21 up the result is true even if the activity is null or a reflective step fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBar(activity, dialog, isDarkMode, statusBarColor);
            return true;
        }
        return false;
    }

    /**
     * 按ROM类型设置状态栏颜色和图标深浅，Dialog优先于Activity
     */
    private static void applyStatusBar(Activity activity, Dialog dialog, boolean isDarkMode, int statusBarColor) {
        // flags is built from scratch and written with setSystemUiVisibility at the end, which
        // replaces any earlier visibility flags on the decor view.
        Window window;
        int flags;
        int statusBarColorfinal;
        // A dialog gets no LAYOUT_FULLSCREEN, so its content stays below the status bar, while an
        // activity's content draws behind it.
        if (dialog != null) {
            window = dialog.getWindow();
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            if (activity == null) {
                return;
            }
            window = activity.getWindow();
            //设置显示在状态栏
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        // 设置状态栏颜色
        window.setStatusBarColor(statusBarColor);
        // isDarkMode means light icons, while the vendor helpers' argument means dark icons, hence
        // the negation.
        if (isFlymeVersionAtLeast4()) {
            setMeizuDarkMode(window, !isDarkMode);
        } else if (isMiuiVersionAtLeast(6)) {
            // From version 7 on API 23 the standard flag is used; otherwise setExtraFlags runs and
            // flags carries no light bit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isMiuiVersionAtLeast(7)) {
                if (isDarkMode) {
                    flags = (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else {
                setMiuiDarkMode(window, !isDarkMode);
            }
        } else {
            // Below API 23 icons cannot be switched here, so the requested color is replaced by a
            // fixed one picked by isDarkMode.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (isDarkMode) {
                    statusBarColorfinal = 0xFF252428;
                } else {
                    statusBarColorfinal = Color.WHITE;
                }
                // Blending 20% toward transparent black scales every channel by 0.8, e.g.
                // Color.WHITE becomes about 0xCCCCCCCC.
                statusBarColorfinal = ColorUtils.blendARGB(statusBarColorfinal, Color.TRANSPARENT, 0.2f);
                window.setStatusBarColor(statusBarColorfinal);
            } else if (isDarkMode) {
                flags = (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 修改miui状态栏字体颜色
     *
     * @param window
     * @param dark
     */
    private static void setMiuiDarkMode(Window window, boolean dark) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag;
                // A missing class, field or method throws and is only printed, leaving the window
                // unchanged.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Both calls pass the flag as the second argument; the first is the flag to turn
                // dark icons on, or 0 to turn them off.
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改flyme状态栏字体颜色
     *
     * @param window
     * @param dark
     */
    private static void setMeizuDarkMode(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                // getDeclaredField throws when the platform class lacks these fields, which ends
                // in the catch with no change.
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit constant is static, hence the null receiver; the flag word comes from
                // this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the field is not enough; setAttributes makes the window apply the
                // changed bit.
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检测Miui版本是否不小于version
     *
     * @param version 版本号
     * @return 是否为不低于version的miui
     */
    private static boolean isMiuiVersionAtLeast(int version) {
        try {
            String miuiVersion = getSystemProperty("ro.miui.ui.version.name", "");
            // The first character is dropped and the rest parsed, e.g. V10 gives 10; a
            // one-character value or a non-numeric rest yields false.
            if (!TextUtils.isEmpty(miuiVersion) && miuiVersion.length() > 1) {
                int versionLevel = Integer.valueOf(miuiVersion.substring(1));
                return versionLevel >= version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测Flyme版本是否不低于4
     *
     * @return 是否为不低于4的flyme
     */
    private static boolean isFlymeVersionAtLeast4() {
        try {
            String flymeVersion = getSystemProperty("ro.build.display.id", "");
            //示例：Flyme_OS_4.5.2.0B,Flyme_4.0.7.0T
            if (flymeVersion != null && !flymeVersion.isEmpty() && flymeVersion.toLowerCase().contains("flyme")) {
                if (flymeVersion.toLowerCase().contains("os")) {
                    return Integer.valueOf(flymeVersion.substring(9, 10)) >= 4;
                } else {
                    return Integer.valueOf(flymeVersion.substring(6, 7)) >= 4;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 通过反射读取系统属性，失败时返回默认值
     *
     * @param key key
     * @param def default String
     * @return String  result
     */
    private static String getSystemProperty(String key, String def) {
        // SystemProperties is a hidden platform class reached by reflection; get is static, so the
        // Class receiver is ignored.
        try {
            //动态获取SystemProperties的对象
            Class<?> clz = Class.forName("android.os.SystemProperties");
            //获取get的方法
            Method mtd = clz.getMethod("get", String.class, String.class);
            //执行get的方法
            return (String) mtd.invoke(clz, key, def);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return def;
    }

}
