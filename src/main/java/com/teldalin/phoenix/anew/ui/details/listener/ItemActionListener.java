package com.teldalin.phoenix.anew.ui.details.listener;

import android.view.View;

/**
 * Callback for a tap on a button inside an item, with the item's button layer and its position.
 */
public interface ItemActionListener {
    void onItemAction(View button, View buttonLayer, int position);
}
