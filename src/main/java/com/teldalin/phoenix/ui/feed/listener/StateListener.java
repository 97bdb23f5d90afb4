package com.teldalin.phoenix.ui.feed.listener;

/**
 * Description:信息流页面可见性回调
 */
public interface StateListener {

    /**
     * @param isVisible 是否对用户可见
     */
    void dispatchUserVisible(boolean isVisible);

}
