/*
 * Plain holder for a parsed list of short and long URL pairs.
 */
package com.teldalin.phoenix.social.bean;

/**
 * Each UrlItem carries a type and the short and long forms of one URL.
 */
public class WBShortUrl {
    public class UrlItem {
        public int type;
        public String url_short;
        public String url_long;
    }

    public UrlItem[] urls;
}
