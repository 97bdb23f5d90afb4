package com.teldalin.phoenix.ui.center;

import android.app.Activity;

/**
 * 登录注册页
 */
public class LogRegActivity extends Activity {
}
