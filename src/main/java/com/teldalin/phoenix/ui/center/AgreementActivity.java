/*
 * Shows the privacy-policy page. It has a title bar whose back button closes the activity, and a
 * text view filled from the bundled asset agreement.txt.
 */
package com.teldalin.phoenix.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.utils.FileUtils;

public class AgreementActivity
        extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    /**
     * The page needs no intent data, so initData is left empty.
     */
    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.img_title_title)).setText(R.string.center_privacy_policy);
        findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The whole asset is read on the main thread during initView, before the page is first
        // drawn.
        String text = FileUtils.readAsset(this, "agreement.txt");
        TextView agreementView = findViewById(R.id.agreement_text);
        agreementView.setText(text);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
