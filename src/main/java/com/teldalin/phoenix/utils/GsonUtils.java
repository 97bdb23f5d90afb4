package com.teldalin.phoenix.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Json相关工具类
 */
public class GsonUtils {

    private static Gson gson;

    static {
        // One shared instance. HTML escaping is off so <, > and & stay literal, and pretty
        // printing makes toJson output multi-line.
        gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    }

    /**
     * 对象转Json格式字符串
     * @param object 对象
     * @return Json格式字符串
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Json格式字符串转对象
     * @param string Json格式字符串
     * @param cls 对象类型
     * @return 对象
     */
    public static <T> T fromJson(String string, Class<T> cls) {
        return gson.fromJson(string, cls);
    }
}
