package com.teldalin.murphy.ui.details.news;

/**
 * 新闻详情辅助
 */
public class NewsDetailHelper {
    /**
     * The list went back to its top. Details open in their own screens, so nothing of them stays
     * in the list to reset.
     */
    public static void onScrollTop() {
    }
}
