/*
 * Opens for a pending login or share request from PlatformBase, creates the matching platform
 * handler, and passes activity results, new intents, focus state and release to it. With no
 * request or an unknown type, it finishes at once. The handler is chosen once in onCreate and used
 * by every later callback. The Handler field carries one delayed call that onDestroy cancels.
 */
package com.teldalin.phoenix.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.teldalin.phoenix.social.platform.PlatformBase;
import com.teldalin.phoenix.social.platform.QqPlatform;
import com.teldalin.phoenix.social.platform.WeChatHandler;
import com.teldalin.phoenix.social.platform.WeiboPlatform;

public class WXEntryActivity extends FragmentActivity {

    protected PlatformBase shareHandler;
    private boolean resumed;
    private boolean resumedOnce;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests with no shareContent are logins. Login types 0, 1 and 2 map to QQ, WeChat and
        // Weibo, and share types 0–1, 2–3 and 4 map to the same three.
        PlatformBase.PendingRequest request = PlatformBase.getCurrentRequest();
        if (request != null) {
            if (request.shareContent == null) {
                switch (request.loginType) {
                    case 0:
                        shareHandler = new QqPlatform(this);
                        break;
                    case 1:
                        shareHandler = new WeChatHandler(this);
                        break;
                    case 2:
                        shareHandler = new WeiboPlatform(this);
                        break;
                }
            } else {
                switch (request.shareType) {
                    case 0:
                    case 1:
                        shareHandler = new QqPlatform(this);
                        break;
                    case 2:
                    case 3:
                        shareHandler = new WeChatHandler(this);
                        break;
                    case 4:
                        shareHandler = new WeiboPlatform(this);
                        break;
                }
            }
        }
        // Any other type leaves shareHandler null, and the activity closes.
        if (shareHandler == null) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (shareHandler != null) {
            // Waits 300 ms after a restart so onStart and onResume have run, then reports whether
            // the activity is still resumed; a pause within that time makes it report false.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareHandler.onWindowFocusChanged(resumed);
                }
            }, 300);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From the second onResume on, each resume calls shareHandler.onDestroy(), since the flag
        // is set back to true right after being cleared.
        if (resumedOnce) {
            shareHandler.onDestroy();
            resumedOnce = false;
        }
        resumedOnce = true;
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(shareHandler != null) {
            shareHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(shareHandler != null){
            shareHandler.onNewIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        if(handler != null) {
            // Cancels a pending onRestart callback so it cannot reach the handler after release().
            handler.removeCallbacksAndMessages(null);
        }
        if(shareHandler != null) {
            shareHandler.release();
        }
        super.onDestroy();
    }
}
