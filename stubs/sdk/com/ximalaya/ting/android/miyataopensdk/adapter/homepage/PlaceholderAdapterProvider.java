package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.miyataopensdk.framework.adapter.base.ItemViewProvider;

/** Stand-in for the Ximalaya UI SDK's placeholder row: an empty view. */
public class PlaceholderAdapterProvider implements ItemViewProvider<Object> {
    @Override
    public View getView(LayoutInflater inflater, Object item, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(parent.getContext());
    }
}
