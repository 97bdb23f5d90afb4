package com.teldalin.phoenix.social;

/**
 * 分享回调接口
 */
public interface ShareCallback {

    /**
     * 分享结果回调
     *
     * @param data   登录信息，可能为null
     * @param result 分享结果：0表示成功
     */
    void onResult(Object data, int result);
}
