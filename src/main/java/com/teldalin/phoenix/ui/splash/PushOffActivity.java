/*
 * Handles a tapped push notification. It reads the JSON in the intent's "body" extra: a
 * NEWS_DETAILS message opens the news details screen with the message's url, and anything else
 * opens the main screen. This activity then finishes.
 */
package com.teldalin.phoenix.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldalin.phoenix.app.AppGlobals;
import com.umeng.message.UmengNotifyClickActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOffActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        // Stays false unless the details screen was started, so a parse failure, a missing key or
        // any other type falls back to the main screen in finally.
        boolean isSpecialPage = false;
        try {
            JSONObject extra = new JSONObject(body).getJSONObject("extra");
            String type = extra.getString("type");
            if (TextUtils.equals(type, "NEWS_DETAILS")) {
                Intent in = new Intent(this, AppGlobals.newsDetailsActivity);
                in.putExtra("shareLink", extra.getString("url"));
                startActivity(in);
                isSpecialPage = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (!isSpecialPage) {
                startActivity(new Intent(this, AppGlobals.mainActivity));
            }
            finish();
        }
    }
}
