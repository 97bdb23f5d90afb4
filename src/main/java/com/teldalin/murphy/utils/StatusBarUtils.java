/*
 * Sets the status bar color of an activity or dialog window and chooses light or dark icons:
 * lightStatusBar true asks for light icons, false for dark ones. The public entry points require
 * Lollipop or newer and pass work to applyStatusBarWindow. That method sets the color and layout
 * flags, then uses one icon mechanism: a reflected Meizu flag on Flyme, a reflected MIUI extra
 * flag on older MIUI, or the platform flag elsewhere. Reflection failures are printed and treated
 * as false or as no change.
 */
package com.teldalin.murphy.utils;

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

public class StatusBarUtils {

    public static boolean applyStatusBarStyle(Activity activity, boolean lightStatusBar, int statusBarColor) {
        return applyStatusBarStyleWithDialog(activity, null, lightStatusBar, statusBarColor);
    }

    /**
     * Returns false only when both targets are null. A dialog's window takes priority over the
     * activity's.
     */
    private static boolean applyStatusBarWindow(Activity activity, Dialog dialog, boolean lightStatusBar, int statusBarColor) {
        if (activity == null && dialog == null) {
            return false;
        } else {
            Window window;
            if (dialog != null) {
                window = dialog.getWindow();
            } else {
                window = activity.getWindow();
            }

            // Every branch lays content out beneath the status bar; only the light-icon flag may
            // be added later.
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
            if (isFlymeOs()) {
                setMeizuDarkIcon(window, !lightStatusBar);
            } else if (!isMiuiVersionAtLeast(6) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isMiuiVersionAtLeast(7)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!lightStatusBar) {
                        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons, which is what
                        // lightStatusBar false requests.
                        systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                } else if (statusBarColor != 0) {
                    // Icon color cannot be set before Marshmallow, so a nonzero color is replaced:
                    // white when lightStatusBar is false, the other constant when true. Blending
                    // toward transparent 0 by 0.2 scales each ARGB channel to 80%, so white
                    // becomes 0xCCCCCCCC.
                    window.setStatusBarColor(ColorUtils.blendARGB(lightStatusBar ? -14343128 : Color.WHITE, 0, 0.2F));
                }
            } else {
                setMiuiDarkMode(window, !lightStatusBar);
            }

            // Applied last, so the flags chosen above replace the window's visibility flags in a
            // single call.
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            return true;
        }
    }

    public static boolean applyStatusBarStyleWithDialog(Activity activity, Dialog dialog, boolean lightStatusBar, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return applyStatusBarWindow(activity, dialog, lightStatusBar, statusBarColor);
        }

        return false;
    }

    private static void setMeizuDarkIcon(Window window, boolean dark) {
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null instance. It is set or
                // cleared in meizuFlags and takes effect only after setAttributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }

                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static boolean isMiuiVersionAtLeast(int level) {
        try {
            String versionName = getSystemProperty("ro.miui.ui.version.name", "");
            if (!TextUtils.isEmpty(versionName) && versionName.length() > 1) {
                // The first character is dropped and the rest parsed, so a value of the form "V7"
                // yields 7. A non-numeric rest throws, and the method then returns false.
                int versionLevel = Integer.valueOf(versionName.substring(1));
                return versionLevel >= level;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static void setMiuiDarkMode(Window window, boolean dark) {
        if (window != null) {
            try {
                Class<?> clazz = window.getClass();
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // setExtraFlags(value, mask) changes only the masked bits: passing the flag as
                // value sets dark mode, and passing 0 clears it.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static boolean isFlymeOs() {
        try {
            String flymeOSFlag = getSystemProperty("ro.build.display.id", "");
            if (flymeOSFlag == null || flymeOSFlag.isEmpty()) {
                return false;
            }

            // The offsets fit the spaced form of the id: in "Flyme 5..." index 6 holds 5, and in
            // "Flyme OS 4..." index 9 holds 4. Versions below 4, short ids and non-digits all give
            // false.
            if (!flymeOSFlag.toLowerCase().contains("flyme")) {
                return false;
            } else if (flymeOSFlag.toLowerCase().contains("os")) {
                // Major version digit sits at a fixed offset in the display id
                int version = Integer.valueOf(flymeOSFlag.substring(9, 10));
                return version >= 4;
            } else {
                int version = Integer.valueOf(flymeOSFlag.substring(6, 7));
                return version >= 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is a hidden platform class reached by reflection. The call returns
            // the key's value, or defaultValue if the lookup fails.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(clazz, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
