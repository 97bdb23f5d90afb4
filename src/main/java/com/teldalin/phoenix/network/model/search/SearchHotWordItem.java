/*
 * One hot search word with its url.
 */
package com.teldalin.phoenix.network.model.search;

public class SearchHotWordItem {
    public String url;
    public String vocabulary;
}
