/*
 * Runs a launch screen that opens the main activity after a minimum display time. On creation it
 * either starts initialization directly or waits for the privacy dialog's callback. Either path
 * calls AppInitializer.init and then startSplashTimer, which posts one delayed jump on the
 * handler. A pause after the timer has started makes onResume post the jump again with no delay.
 * Back and home key presses are swallowed so the screen cannot be left by key.
 */
package com.teldalin.phoenix.ui.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.app.AppInitializer;
import com.teldalin.phoenix.ui.ads.AdLoader;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.utils.DialogUtils;

import io.reactivex.functions.Consumer;

public class SplashActivity extends BaseActivity {

    /**
     * Stays 0 until startSplashTimer runs, so onPause and onResume use a positive value to tell
     * whether the timer has started.
     */
    private long startTime;
    private Object splashAd;
    /**
     * Set only by a pause after the timer started; scheduleJump clears it whenever it posts a
     * jump.
     */
    private boolean paused = false;
    /**
     * Every pending jump is posted here, so removeCallbacksAndMessages(null) can drop them all at
     * once.
     */
    private final Handler handler = new Handler();

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        // A launch that only brings an existing task to the front closes this screen at once, so
        // initialization and the jump are not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setSwipeBackEnabled(false);
        // When showPrivacyDialog returns false, no callback is waited for and initialization
        // starts right here.
        if (!DialogUtils.showPrivacyDialog(this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button asks for permissions, but every branch ends
                        // in init and startSplashTimer.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            final com.luck.picture.lib.permissions.RxPermissions rxPermission = new com.luck.picture.lib.permissions.RxPermissions(SplashActivity.this);
                            rxPermission.b(Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean granted) throws Exception {
                                            // The granted flag is not checked, so the app goes on
                                            // whether or not the request succeeded.
                                            AppInitializer.init(getApplication());
                                            startSplashTimer();
                                        }
                                    });
                        } else {
                            AppInitializer.init(getApplication());
                            startSplashTimer();
                        }
                    }
                })) {
            AppInitializer.init(getApplication());
            startSplashTimer();
        }
    }

    private void startSplashTimer() {
        startTime = System.currentTimeMillis();
        scheduleJump(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause the jump is reposted with zero delay, so returning to the screen opens the
        // main activity straight away.
        if (startTime > 0) {
            if (paused) {
                scheduleJump(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (startTime > 0) {
            paused = true;
        }
    }

    /**
     * With delay true the wait is 1500 ms minus the time since startTime, floored at 0; for
     * example 400 ms elapsed gives 1100 ms and 2000 ms gives 0. With delay false the jump is
     * posted with no wait.
     */
    private void scheduleJump(boolean delay) {
        paused = false;
        long time = 0;
        if (delay) {
            long spend = System.currentTimeMillis() - startTime;
            time = spend <= 1500 ? 1500 - spend : 0;
        }
        // A jump still pending from before a pause is dropped, so the main screen opens once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openActivity(AppGlobals.mainActivity, 0, 0);
                finish();
            }
        }, time);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back does not close the splash screen before the
        // jump.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void onDestroy() {
        AdLoader.destroyAd(splashAd);
        super.onDestroy();
    }
}
