/*
 * Static helpers that build pager fragment tags, read the app's version name and find a device
 * IPv4 address. The two lookups return an empty string on any failure.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Fragment 标签、版本号和本机 IP
 */
public class FragmentTagUtils {

    /**
     * FragmentPagerAdapter 给每页的标签，用于找回已恢复的页面
     */
    public static String makeFragmentName(int viewId, long itemId) {
        // For example, view id 5 and item id 2 give "android:switcher:5:2".
        return "android:switcher:" + viewId + ":" + itemId;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are scanned in enumeration order; IPv6 addresses are
            // skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when no address matched or the lookup threw.
        return "";
    }
}
