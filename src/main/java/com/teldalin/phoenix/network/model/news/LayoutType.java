/*
 * The item layouts that NewsItemInfo.updateItem chooses between.
 */
package com.teldalin.phoenix.network.model.news;

public enum LayoutType {
    SINGLE,
    THREE,
    BIG,
    VIDEO,
    ADVERT,
}
