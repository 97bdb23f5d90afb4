/*
 * Shows the about screen, whose layout has a back arrow, an app logo and a version label. Taps on
 * the arrow and the logo both go to onClick, and initView fills in the version label.
 */
package com.teldalin.phoenix.anew.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.ui.debug.DebugActivity;
import com.teldalin.phoenix.utils.HtmlTextUtils;

/**
 * 关于用户界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.img_title_back).setOnClickListener(this);
        findViewById(R.id.app_logo_icon).setOnClickListener(this);

        TextView versionName = findViewById(R.id.app_version_name);
        // The version goes through a format resource and HtmlTextUtils, so the resource may carry
        // markup around it. The version number is a literal argument here.
        HtmlTextUtils.setHtmlText(versionName, getString(R.string.center_version_name, "2.0.5"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_logo_icon:
                // A logo tap opens DebugActivity's password dialog, which is this screen's only
                // path toward debug tools.
                DebugActivity.showPasswordDialog(this);
                break;
            case R.id.img_title_back:
                finish();
                break;
        }
    }
}
