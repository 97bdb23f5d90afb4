/*
 * Receives the request code, result code and data of a finished screen.
 */
package com.teldalin.murphy.ui.feed.listener;

import android.content.Intent;

/**
 * 接收所打开页面的返回结果
 */
public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
