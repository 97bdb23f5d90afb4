package com.ximalaya.ting.android.miyataopensdk.framework.adapter.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ximalaya UI SDK's multi-type list adapter: rows with a view type each, rendered by
 * the provider its factory makes for that type (one per type, made on first use).
 */
public class MultiTypeAdapter extends BaseAdapter {

    public interface ProviderFactory {
        ItemViewProvider createProvider(int type);
    }

    private final int maxType;
    private final ProviderFactory factory;
    private final SparseArray<ItemViewProvider> providers = new SparseArray<>();
    private final List<Object> items = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean notifyOnChange = true;

    public MultiTypeAdapter(int maxType, ProviderFactory factory) {
        this.maxType = maxType;
        this.factory = factory;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void add(Object item, int type) {
        items.add(item);
        types.add(type);
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        types.clear();
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return maxType + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = types.get(position);
        ItemViewProvider provider = providers.get(type);
        if (provider == null) {
            provider = factory.createProvider(type);
            providers.put(type, provider);
        }
        LayoutInflater layoutInflater = inflater != null ? inflater : LayoutInflater.from(parent.getContext());
        return provider.getView(layoutInflater, items.get(position), convertView, parent);
    }
}
