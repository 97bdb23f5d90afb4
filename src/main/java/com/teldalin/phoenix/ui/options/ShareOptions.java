/*
 * Share dialog: one button per platform, each sharing the same url, title, summary and image
 * through SocialShare and then showing a toast with the result.
 */
package com.teldalin.phoenix.ui.options;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.social.ShareCallback;
import com.teldalin.phoenix.social.ShareContent;
import com.teldalin.phoenix.social.SocialShare;

/**
 * 分享面板
 */
public class ShareOptions {

    /**
     * 面板按钮，下标即分享平台：0 QQ，1 QQ空间，2 微信，3 朋友圈，4 微博
     */
    private static final int[] TARGETS = {R.id.share_qq, R.id.share_qzone, R.id.share_wechat, R.id.share_timeline, R.id.share_weibo};

    public static void showShareDialog(final Activity activity, final String url, final String title, final String summary, final String imageUrl) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        // The layout is inflated without a parent and handed to the dialog as its content.
        dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.share_dialog_layout, null));
        for (int i = 0; i < TARGETS.length; i++) {
            // The loop index is copied into a final local so the click listener can capture it as
            // the platform type.
            final int type = i;
            dialog.findViewById(TARGETS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before sharing starts, so it never stays open behind the
                    // platform's screen.
                    dialog.dismiss();
                    SocialShare.share(activity, type, new ShareContent(url, title, summary, imageUrl), new ShareCallback() {
                        @Override
                        public void onResult(Object data, int result) {
                            // Result 0 shows the success toast; any other value shows the failure
                            // toast.
                            Toast.makeText(activity, result == 0 ? R.string.share_success : R.string.share_failure, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
        dialog.show();
    }
}
