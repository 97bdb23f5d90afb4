/*
 * Overrides the web screen's initView. It shows loading and fetches the item by the channel and
 * message ids from the intent. Only after a share link arrives does it set loadingUrl and run the
 * parent's initView. detailsCall tracks the one request in flight so onDestroy can cancel it.
 */
package com.teldalin.murphy.ui.details.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldalin.murphy.http.model.Messages;
import com.teldalin.murphy.net.HttpClient;
import com.teldalin.murphy.ui.details.web.WebEmbActivity;
import com.teldalin.murphy.utils.ResourceUtils;

import okhttp3.Call;

/**
 * 热搜详情：按频道和消息id向服务器取这条内容，取到后在SDK的网页里打开它的分享链接；失败时可重试
 */
public class HotSearchDetailsActivity extends WebEmbActivity {
    private String channelId;
    private String messageId;
    private Call detailsCall;

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        super.initData(savedInstanceState, intent);
        channelId = intent.getStringExtra("channelId");
        messageId = intent.getStringExtra("messageId");
    }

    @Override
    protected void initView() {
        onStartLoading();
        loadDetails();
    }

    private void loadDetails() {
        detailsCall = HttpClient.requestNewsDetails(channelId, messageId, new HttpClient.ResponseCallback<Messages.NEWS_DETAILS>() {
            @Override
            public void onResponse(Messages.NEWS_DETAILS details, String msg) {
                // Cleared first, so onDestroy does not cancel a call that has already answered.
                detailsCall = null;
                // A missing share link counts as a failure too. The retry button calls loadDetails
                // again, which starts a new request.
                if (details == null || details.data == null || details.data.shareLink == null) {
                    onLoadingError(ResourceUtils.getStringId(getApplicationContext(), "murphy_loading_fail_msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetails();
                        }
                    });
                } else {
                    loadingUrl = details.data.shareLink;
                    onLoadingSuccess();
                    // The parent's initView runs only now, once loadingUrl is set.
                    HotSearchDetailsActivity.super.initView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // HttpClient delivers nothing for a cancelled call's failure, so the callback does not run
        // on a destroyed screen.
        if (detailsCall != null) {
            detailsCall.cancel();
        }
        super.onDestroy();
    }
}
