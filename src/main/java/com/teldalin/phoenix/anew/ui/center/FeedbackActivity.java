/*
 * Collects feedback text and optional contact details and submits them through ApiRequests.
 * submitFeedback checks in order: network, then non-empty content, then it fills a default
 * contact. Only after those checks does it send the request, thank the user and clear both fields.
 */
package com.teldalin.phoenix.anew.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.utils.NetworkMonitor;
import com.teldalin.phoenix.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentView, contactView;
    /**
     * Prepended to every submitted content string, so the sent text is this tag followed directly
     * by the user's text.
     */
    private String feedbackPrefix = "【普通意见反馈】";
    /**
     * Holds the Disposable returned by the last submitFeedback request.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);
        findViewById(R.id.activity_feedback_commit).setOnClickListener(this);
        contentView = findViewById(R.id.activity_feedback_content);
        contactView = findViewById(R.id.activity_feedback_contact_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_title_back:
                finish();
                break;
            case R.id.activity_feedback_commit:
                submitFeedback();
                break;
        }
    }

    private void submitFeedback(){
        // The network check comes first, so an offline user sees the network toast even when the
        // content is empty.
        if(!NetworkMonitor.isConnected()){
            ToastUtils.showToast(this, R.string.network_fail_msg, Toast.LENGTH_SHORT);
            return;
        }
        // Trimmed before the check, so input of only whitespace counts as empty and is rejected.
        String content = contentView.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastUtils.showToast(this,"反馈内容不能为空！",Toast.LENGTH_SHORT);
            return;
        }
        String contactInfo = contactView.getText().toString().trim();
        if(TextUtils.isEmpty(contactInfo)){
            // A blank contact is not rejected but replaced with this placeholder text.
            contactInfo = "用户未填写联系方式";
        }
        disposable = ApiRequests.submitFeedback(feedbackPrefix + content,contactInfo,null);
        // The thanks toast and the field clearing follow right after the call returns, not tied to
        // the request's result.
        ToastUtils.showToast(this,"感谢您的反馈",Toast.LENGTH_SHORT);
        contentView.setText("");
        contactView.setText("");
    }
}
