/*
 * Registers the device with the Umeng push agent, sets notification display options, registers the
 * two vendor push registrars and installs a click handler for custom actions. The handler opens
 * news details for messages whose extra type is NEWS_DETAILS, passing the url extra as shareLink,
 * and opens the main activity for any other custom action.
 */
package com.teldalin.phoenix.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldalin.phoenix.utils.LogUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushInitializer {
    public static void init(final Application application) {
        final PushAgent mPushAgent = PushAgent.getInstance(application);
        // The token is only logged; a failed registration is ignored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.i("tester", "onSuccess: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        mPushAgent.setDisplayNotificationNumber(10);
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);
        MiPushRegistar.register(application, "", "");
        HuaWeiRegister.register(application);

        // Both target classes come from AppGlobals, filled by initConstants in
        // MyApplication.onCreate. FLAG_ACTIVITY_NEW_TASK is needed because the handler's context
        // need not be an activity.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                super.dealWithCustomAction(context, uMessage);
                boolean handled = false;

                // A null message, null extras or any other type all fall through to the main
                // activity.
                if (uMessage != null && uMessage.extra != null && TextUtils.equals(
                        uMessage.extra.get("type"), "NEWS_DETAILS")) {
                    context.startActivity(new Intent(
                            context,
                            AppGlobals.newsDetailsActivity
                    ).putExtra(
                            "shareLink",
                            uMessage.extra.get("url")
                    ).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    ));

                    handled = true;
                }

                if (!handled) {
                    context.startActivity(new Intent(
                            context,
                            AppGlobals.mainActivity
                    ).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    ));
                }
            }
        });
    }
}
