/*
 * Returns the hash computed by DataUtils.md5 for the given text.
 */
package com.teldalin.phoenix.utils;

import com.teldalin.murphy.utils.DataUtils;

/**
 * 加密工具
 */
public class CryptoUtils {

    /**
     * MD5，32位小写十六进制
     */
    public static String encrypt(String text) {
        return DataUtils.md5(text);
    }
}
