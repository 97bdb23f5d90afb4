/*
 * Callback contract for dislike events: a selection, a report, an audio toggle, a generic event
 * and the dialog's show, dismiss and cancel.
 */
package com.teldalin.phoenix.ui.ads;

public interface DislikeCallback {
    void onSelected();
    void onEvent(Object event);
    void onReport(String reason, int calleeType, String calleeId);
    void onToggle(boolean openVideoAudio);
    void onDismiss();
    void onCancel();
    void onShow();
}
