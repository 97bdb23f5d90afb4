package com.ximalaya.ting.android.miyataopensdk.framework.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Ximalaya UI SDK's row provider: renders one kind of row of a MultiTypeAdapter. */
public interface ItemViewProvider<T> {
    View getView(LayoutInflater inflater, T item, View convertView, ViewGroup parent);
}
