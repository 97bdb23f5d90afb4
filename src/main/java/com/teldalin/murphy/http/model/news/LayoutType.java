/*
 * Layout of one list entry, set per NewsItemInfo through layoutType.
 */
package com.teldalin.murphy.http.model.news;

public enum LayoutType {
    SINGLE,
    THREE,
    DOUBLE,
    BIG,
    VIDEO,
    DETAILS_VIDEO,
    FEED_ADVERT,
    DETAILS_TITLE,
    DETAILS_CONTENT,
    DETAILS_DIVIDER
}
