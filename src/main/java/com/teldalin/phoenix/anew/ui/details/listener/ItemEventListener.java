/*
 * Callback that receives an event's view, its container and position.
 */
package com.teldalin.phoenix.anew.ui.details.listener;

import android.view.View;

public interface ItemEventListener {
    void onItemEvent(View view, View container, int position);
}
