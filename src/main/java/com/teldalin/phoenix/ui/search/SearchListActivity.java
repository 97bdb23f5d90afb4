/*
 * Shows the hot search words from getSearchWords as a plain text list, and opens the tapped word's
 * url in AppGlobals.webEmbActivity through the "loadingUrl" extra. initView wires up the list and
 * starts the request. The callback fills hotWords and the adapter in the same order, so one list
 * position indexes both. onDestroy disposes the request's subscription.
 */
package com.teldalin.phoenix.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.network.ApiHelper;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.HttpError;
import com.teldalin.phoenix.network.ResponseCallback;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.network.model.search.SearchHotWordItem;
import com.teldalin.phoenix.ui.base.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索：点击热词在内置浏览器中打开其链接
 */
public class SearchListActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter's strings: entry i holds the url for the text at list position
     * i.
     */
    private final List<SearchHotWordItem> hotWords = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.search_hot_list);
        // Created without items; rows are added only when the request succeeds, so the list stays
        // empty on failure.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchListActivity.this, AppGlobals.webEmbActivity);
                // position comes from the adapter, whose rows were appended in step with hotWords,
                // so both hold the same number of entries.
                intent.putExtra("loadingUrl", hotWords.get(position).url);
                startActivity(intent);
            }
        });
        disposable = ApiRequests.getSearchWords(new ResponseCallback<Messages.SEARCH_WORD_INFO>() {
            @Override
            public void onResult(Messages.SEARCH_WORD_INFO response, HttpError error) {
                // A missing response or a missing data list shows the error toast and leaves the
                // list unchanged.
                if (response == null || response.data == null) {
                    ApiHelper.showErrorToast(response, error);
                    return;
                }
                hotWords.addAll(response.data);
                for (SearchHotWordItem item : response.data) {
                    adapter.add(item.vocabulary);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The null check covers destruction before the request was started; an already disposed
        // subscription is left alone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
