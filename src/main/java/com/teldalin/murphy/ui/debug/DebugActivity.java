/*
 * Gates and runs a hidden debug screen for editing four stored settings: domain, app id, secret
 * and version. A caller invokes the static tap handler on each tap. Six taps inside a one-second
 * window open a password dialog, and a matching entry starts this activity. onCreate loads the
 * stored values into both the edit fields and the saved* snapshot fields. Both buttons and the
 * back key go through onBackPressed, which compares the trimmed fields with the snapshot and
 * either leaves at once or asks before writing all four values back.
 */
package com.teldalin.murphy.ui.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldalin.murphy.utils.DataUtils;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * 调试界面
 */
public class DebugActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so one tap window is shared by every caller in the process rather than kept per
     * context. lastClickTime marks the start of the current window, not the previous tap.
     */
    private static long lastClickTime = 0L;
    private static int clickCount = 0;

    // 一秒内连续点击六次弹出输入框
    public static void showDebugPasswordDialog(final Context context){
        // The window is measured from its first tap. Taps at 0, 200, 400, 600, 800 and 1000 ms all
        // fall within 1000 ms of the first and reach six. A tap at 1001 ms instead restarts the
        // count at one with a new window start. The very first call always resets, because
        // lastClickTime starts at zero.
        long currClickTime = System.currentTimeMillis();
        long tickTime = currClickTime - lastClickTime;
        if(tickTime > 1000){
            clickCount = 0;
            lastClickTime = currClickTime;
        }
        clickCount ++;
        if(clickCount < 6){
            return;
        }
        // Reset before showing the dialog, so further taps must reach six again before another
        // dialog can open.
        clickCount = 0;

        // The icon is looked up by name, and getIdentifier returns 0 when no mipmap of that name
        // exists.
        int icon = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());

        final View layout = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "debug_key_query"), null);

        final EditText passwordEdit = layout.findViewById(ResourceUtils.getId(context, "edit_text"));

        new AlertDialog.Builder(context)
                .setTitle(ResourceUtils.getString(context,"murphy_debug_psw_msg"))
                .setIcon(icon)
                .setView(layout)
                .setPositiveButton(ResourceUtils.getString(context,"murphy_debug_psw_submit"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The input is trimmed before hashing, so surrounding spaces do not affect
                        // the match. Only the md5 of the entry is compared against the fixed
                        // digest.
                        String src = passwordEdit.getEditableText().toString().trim();
                        String md5 = DataUtils.md5(src);
                        if(TextUtils.equals("a4abdbdf76020dc8ccc76c0e4604da36",md5)){
                            Intent intent = new Intent(context,DebugActivity.class);
                            context.startActivity(intent);
                        }else{
                            // A mismatch only shows a toast. The dialog still closes because it
                            // was a dialog button, so the user must tap six more times to retry.
                            Toast.makeText(context, ResourceUtils.getString(context,"murphy_debug_psw_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(ResourceUtils.getString(context, "murphy_debug_psw_cancel"),null)
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Bound in onCreate and read by onBackPressed, so back handling relies on onCreate having run.
     */
    private EditText domainEdit;
    private EditText appIdEdit;
    private EditText secretEdit;
    private EditText versionEdit;

    /**
     * A snapshot of the stored values taken in onCreate. It is never refreshed, because saving
     * also finishes the activity.
     */
    private String savedDomain;
    private String savedAppId;
    private String savedSecret;
    private String savedVersion;

    @Override
    public void onBackPressed() {
        // 用户的输入内容
        final String inputDomain = domainEdit.getText().toString().trim();
        final String inputAppId = appIdEdit.getText().toString().trim();
        final String inputSecret = secretEdit.getText().toString().trim();
        final String inputVersion = versionEdit.getText().toString().trim();
        // 检测是否修改过内容
        if(!TextUtils.equals(inputDomain,savedDomain)||
                !TextUtils.equals(inputAppId,savedAppId)||
                !TextUtils.equals(inputSecret,savedSecret)||
                !TextUtils.equals(inputVersion,savedVersion)){
            // 如果修改了，弹出保存提示框
            new AlertDialog.Builder(this)
                    .setTitle(ResourceUtils.getString(getApplicationContext(), "murphy_debug_alert"))
                    .setPositiveButton(ResourceUtils.getString(getApplicationContext(), "murphy_debug_psw_submit"), new DialogInterface.OnClickListener() {
                        // Confirming writes all four trimmed values, including unchanged ones, and
                        // then finishes. Cancelling only dismisses the dialog, so the screen stays
                        // open with the edits kept.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 内容数据直接覆盖
                            DebugInfoStore.setAppDomain(DebugActivity.this,inputDomain);
                            DebugInfoStore.setAppAppId(DebugActivity.this,inputAppId);
                            DebugInfoStore.setAppSecret(DebugActivity.this,inputSecret);
                            DebugInfoStore.setAppVersion(DebugActivity.this,inputVersion);
                            // 关闭界面
                            finish();
                        }
                    })
                    .setNegativeButton(ResourceUtils.getString(getApplicationContext(), "murphy_debug_psw_cancel"),null)
                    .setCancelable(false)
                    .create()
                    .show();
        }else{
            // Reached only when all four trimmed inputs equal the snapshot, so the screen closes
            // without saving or prompting.
            super.onBackPressed();
        }
    }

    // 返回和提交按钮都走返回逻辑
    @Override
    public void onClick(View v) {
        // As a result, the submit button saves only through the confirm dialog, and only when
        // something differs.
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getApplicationContext(), "murphy_activity_debug"));

        // 点击事件处理
        View titleBack = findViewById(ResourceUtils.getId(getApplicationContext(),"debug_title_back"));
        titleBack.setOnClickListener(this);
        View action = findViewById(ResourceUtils.getId(getApplicationContext(),"debug_submit_update"));
        action.setOnClickListener(this);

        domainEdit = findViewById(ResourceUtils.getId(getApplicationContext(),"debug_domain_text"));
        appIdEdit = findViewById(ResourceUtils.getId(getApplicationContext(),"debug_appId_text"));
        secretEdit = findViewById(ResourceUtils.getId(getApplicationContext(),"debug_secret_text"));
        versionEdit = findViewById(ResourceUtils.getId(getApplicationContext(),"debug_version_text"));

        // 从preference中获取数据
        savedDomain = DebugInfoStore.getAppDomain(this);
        savedAppId = DebugInfoStore.getAppAppId(this);
        savedSecret = DebugInfoStore.getAppSecret(this);
        savedVersion = DebugInfoStore.getAppVersion(this);

        // The fields start equal to the snapshot, so an untouched screen closes without the
        // prompt.
        domainEdit.setText(savedDomain);
        appIdEdit.setText(savedAppId);
        secretEdit.setText(savedSecret);
        versionEdit.setText(savedVersion);
    }
}
