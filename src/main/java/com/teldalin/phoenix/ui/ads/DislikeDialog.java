/*
 * Shows the ad SDK's dislike dialog with a custom layout listing the ad's filter words. The words
 * are flattened into one list, built once in the constructor. Each word appears as a centered
 * black text row. Tapping any row closes the dialog and tells the listener.
 */
package com.teldalin.phoenix.ui.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.teldalin.phoenix.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {
    /**
     * The listener learns only that an option was picked, not which one.
     */
    public interface DislikeListener {
        void onSelected();
    }

    private DislikeListener listener;
    private final List<FilterWord> filterWords;

    public DislikeDialog(Context context, List<FilterWord> filterWordList) {
        super(context);
        this.filterWords=flattenWords(filterWordList);
    }

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    /**
     * Recursively replaces each word that has second-level options with those options, so only
     * leaf words are listed. For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C]. A null input
     * gives an empty list.
     */
    private List<FilterWord> flattenWords(List<FilterWord> filterWordList) {
        List<FilterWord> list=new ArrayList<>();
        if(filterWordList!=null) {
            for (FilterWord filterWord : filterWordList) {
                if (filterWord.hasSecondOptions()) {
                    list.addAll(flattenWords(filterWord.getOptions()));
                } else {
                    list.add(filterWord);
                }
            }
        }
        return list;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up the list by the same id that getTTDislikeListViewIds reports to the SDK.
        TTDislikeListView listView=findViewById(R.id.tt_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener is called, so the listener runs
                // after the dialog has closed.
                dismiss();
                if(listener!=null) {
                    listener.onSelected();
                }
            }
        });
    }

    @Override public int getLayoutId() {
        return R.layout.advert_dislike_custom_layout;
    }
    @Override public int[] getTTDislikeListViewIds() {
        // Tells the base dialog which list view inside the layout holds the dislike options.
        return new int[]{R.id.tt_dislike_custom};
    }
    @Override public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    class FilterAdapter extends BaseAdapter {
        @Override public int getCount() {
            return (filterWords==null)? 0:filterWords.size();
        }
        @Override public Object getItem(int position) {
            return (filterWords==null)? null:filterWords.get(position);
        }
        @Override public long getItemId(int position) {
            return position;
        }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Each call builds a new TextView with 40-pixel padding on every side.
            FilterWord item = (FilterWord)getItem(position);
            TextView view=new TextView(getContext());
            view.setPadding(40, 40, 40, 40);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setText(item.getName());
            return view;
        }
    }
}
