package com.teldalin.murphy.ui.screen;

import android.app.Activity;

/**
 * 锁屏信息流页面. First form, only as far as ActivityTracker needs to compile; the lock-screen
 * issue writes the page.
 */
public class LockScreenActivity extends Activity {
}
