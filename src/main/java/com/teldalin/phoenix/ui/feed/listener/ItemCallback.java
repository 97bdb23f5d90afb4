package com.teldalin.phoenix.ui.feed.listener;

/**
 * Description:Item 通用行为的回调
 */
public interface ItemCallback {

}
