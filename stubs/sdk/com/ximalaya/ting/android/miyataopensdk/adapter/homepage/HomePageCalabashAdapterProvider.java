package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;

/** Stand-in for the Ximalaya UI SDK's icon-grid row provider: plain rendering; a given listener hears taps on the row. */
public class HomePageCalabashAdapterProvider extends ModuleViewProvider {
    private final View.OnClickListener itemClickListener;

    public HomePageCalabashAdapterProvider(BaseFragment2 fragment, View.OnClickListener itemClickListener) {
        super(fragment);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(LayoutInflater inflater, HomePageModel model, View convertView, ViewGroup parent) {
        View view = super.getView(inflater, model, convertView, parent);
        if (itemClickListener != null) {
            view.setOnClickListener(itemClickListener);
        }
        return view;
    }
}
