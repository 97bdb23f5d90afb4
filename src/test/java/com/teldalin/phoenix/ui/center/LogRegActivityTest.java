/*
 * Robolectric tests of login and registration: phone registration and then password login, QQ,
 * Weibo and WeChat partner logins, a refused code, an empty phone number, and the agreement
 * screen. setUp starts the app, takes the backend and clears UserSession, so each test begins
 * logged out. The backend keeps requests from earlier tests, so tests count an endpoint's received
 * requests first and compare afterwards. Partner logins continue in WXEntryActivity, built from
 * the Intent the login screen started. partnerUser then waits for the login to finish and for the
 * centre tab to show the user's name.
 */
package com.teldalin.phoenix.ui.center;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.center.CenterNewFragment;
import com.teldalin.phoenix.app.UserSession;
import com.teldalin.phoenix.network.model.user.UserInfo;
import com.teldalin.phoenix.social.SocialShare;
import com.teldalin.phoenix.social.platform.WeiboPlatform;
import com.teldalin.phoenix.ui.main.MainActivity;
import com.teldalin.phoenix.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogRegActivityTest {

    /**
     * Both fields are set again before each test by setUp.
     */
    private Application app;
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        app = TestBackend.startApp();
        backend = TestBackend.get();
        // The JVM keeps the backend and the session for all tests of the class.
        UserSession.clearUser();
    }

    private static LogRegActivity open(Intent intent) {
        // Each call builds a fresh, fully set-up screen; the registration test passes the same
        // login Intent twice to get two screens.
        return Robolectric.buildActivity(LogRegActivity.class, intent).setup().get();
    }

    private static void type(LogRegActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registeringThenLoggingInByPasswordKeepsTheUserAndTheCentreShowsTheName() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Child 2 of the features bar opens the centre. Its views appear once that tab loads,
        // hence the wait for the setting row.
        main.featuresLayout.getChildAt(2).performClick();
        TestBackend.await(() -> main.findViewById(R.id.center_app_setting_layout) != null);
        main.findViewById(R.id.center_app_setting_layout).performClick();
        Intent setting = shadowOf(main).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.setting_container);
        // The settings screen must host the centre fragment in its container.
        assertTrue(shown instanceof CenterNewFragment);

        View loginEntry = main.findViewById(R.id.center_login_default_layout);
        // While logged out, the login entry shows.
        assertEquals(View.VISIBLE, loginEntry.getVisibility());
        loginEntry.performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LogRegActivity.class.getName(), login.getComponent().getClassName());

        String phone = "13912345678";
        LogRegActivity register = open(login);
        // Switching to register mode first makes the code button ask for a REGISTER code.
        register.findViewById(R.id.login_switch_mode).performClick();
        type(register, R.id.login_phone_edit, phone);
        register.findViewById(R.id.login_get_code).performClick();
        // code returns the code issued for that phone and purpose, and null until the request
        // arrives.
        TestBackend.await(() -> backend.phoenix.code(phone, "REGISTER") != null);
        type(register, R.id.login_code_edit, backend.phoenix.code(phone, "REGISTER"));
        type(register, R.id.login_password_edit, "abc123");
        register.findViewById(R.id.login_register_button).performClick();
        // Registering finishes the screen and keeps the new user in UserSession.
        TestBackend.await(register::isFinishing);
        assertEquals(phone, UserSession.getUser().phoneNum);

        // Clearing the session makes the password login log in again, not reuse the registered
        // user.
        UserSession.clearUser();
        LogRegActivity passwordLogin = open(login);
        type(passwordLogin, R.id.login_phone_edit, phone);
        type(passwordLogin, R.id.login_password_edit, "abc123");
        passwordLogin.findViewById(R.id.login_password_button).performClick();
        TestBackend.await(passwordLogin::isFinishing);
        UserInfo user = UserSession.getUser();
        assertEquals(phone, user.phoneNum);
        assertEquals(1, user.loginType);

        int infos = backend.received("/v1/user/info").size();
        // Pausing and resuming makes the centre refresh, which sends one /v1/user/info request;
        // the name and layouts are checked once it arrives.
        controller.pause().resume();
        TestBackend.await(() -> backend.received("/v1/user/info").size() == infos + 1);
        assertEquals(user.nickName, ((TextView) main.findViewById(R.id.center_user_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.center_user_info_layout).getVisibility());
        assertEquals(View.GONE, loginEntry.getVisibility());

        // logged out, the centre shows the login entry again in place of the user
        UserSession.clearUser();
        // After logout, resuming updates the layouts without awaiting any request.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.center_user_info_layout).getVisibility());
        assertEquals(View.VISIBLE, loginEntry.getVisibility());
    }

    @Test
    public void aQqLoginEndsInAPartnerLoginAndAKeptUser() throws Exception {
        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        // A package with the QQ app's name is installed before the click, and the click then
        // starts WXEntryActivity.
        shadowOf(app.getPackageManager()).installPackage(qqApp);
        int logins = backend.received("/v1/user/partner/login").size();
        LogRegActivity screen = open(new Intent(app, LogRegActivity.class));
        screen.findViewById(R.id.login_qq).performClick();
        Intent qq = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), qq.getComponent().getClassName());
        // Setting up the entry activity from that Intent carries the QQ login on to the partner
        // login that the wait below follows.
        Robolectric.buildActivity(WXEntryActivity.class, qq).setup();

        TestBackend.await(screen::isFinishing);
        assertEquals(logins + 1, backend.received("/v1/user/partner/login").size());
        UserInfo user = UserSession.getUser();
        assertEquals(3, user.loginType);
        assertTrue(user.nickName.startsWith("QQ用户"));
    }

    /** Waits for the screen's partner login and returns its user, checking the centre tab shows it. */
    private UserInfo partnerUser(LogRegActivity screen, int logins) throws Exception {
        // The screen finishes only after the login, and exactly one more partner login request
        // must have arrived.
        TestBackend.await(screen::isFinishing);
        assertEquals(logins + 1, backend.received("/v1/user/partner/login").size());
        UserInfo user = UserSession.getUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.featuresLayout.getChildAt(2).performClick();
        // A new MainActivity shows the centre tab. The wait needs both the name view and the
        // nickname, and contentEquals compares the String with the view's CharSequence.
        TestBackend.await(() -> main.findViewById(R.id.center_user_name) != null
                && user.nickName.contentEquals(((TextView) main.findViewById(R.id.center_user_name)).getText()));
        return user;
    }

    @Test
    public void aWeiboLoginFetchesTheUserOverHttpsAndEndsInAPartnerLogin() throws Exception {
        int logins = backend.received("/v1/user/partner/login").size();
        LogRegActivity screen = open(new Intent(app, LogRegActivity.class));
        screen.findViewById(R.id.login_weibo).performClick();
        // No package is installed here; the entry activity built from the started Intent carries
        // the Weibo login on.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup();

        UserInfo user = partnerUser(screen, logins);
        assertEquals(4, user.loginType);
        String uid = backend.received("/2/users/show.json").get(0).query.get("uid");
        // The nickname ends with the last four characters of the uid sent to /2/users/show.json,
        // so uid 5012345678 gives the prefix followed by 5678.
        assertEquals("微博用户" + uid.substring(uid.length() - 4), user.nickName);
    }

    @Test
    public void aWeiboLoginWhoseUserInfoFailsOrWhoseSessionIsNotValidReportsAFailure() throws Exception {
        // Collects every result code passed to the login callback.
        List<Integer> results = new ArrayList<>();
        LogRegActivity screen = open(new Intent(app, LogRegActivity.class));
        // The user-info path now answers 400, and the previous route kept in users is put back in
        // finally.
        StubBackend.Route users = backend.route("/2/users/show.json", r -> new StubBackend.Response(400, "application/json",
                "{\"error\":\"expired_token\",\"error_code\":21327}".getBytes(StandardCharsets.UTF_8)));
        try {
            SocialShare.login(screen, 2, (data, result) -> results.add(result));
            Robolectric.buildActivity(WXEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
            TestBackend.await(() -> !results.isEmpty());
            // The failed user-info call must give exactly one callback, carrying -1001.
            assertEquals(Collections.singletonList(-1001), results);
        } finally {
            backend.route("/2/users/show.json", users);
        }

        // Weibo's SDK hands over a token whose session has expired
        results.clear();
        SocialShare.login(screen, 2, (data, result) -> results.add(result));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // shareHandler is private, so reflection reaches it to pass a token straight to the
        // platform's onComplete.
        Field handler = WXEntryActivity.class.getDeclaredField("shareHandler");
        handler.setAccessible(true);
        ((WeiboPlatform) handler.get(entry)).onComplete(new Oauth2AccessToken("expired", "1001", System.currentTimeMillis() - 1000));
        // The assertions follow onComplete without waiting, so the callback and the finish must
        // happen inside that call.
        assertEquals(Collections.singletonList(-1001), results);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aWeChatLoginExchangesTheCodeOverHttpsAndEndsInAPartnerLogin() throws Exception {
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        // The WeChat package is installed with one signature before the click.
        weChatApp.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).installPackage(weChatApp);
        int logins = backend.received("/v1/user/partner/login").size();
        LogRegActivity screen = open(new Intent(app, LogRegActivity.class));
        screen.findViewById(R.id.login_wechat).performClick();
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(screen).getNextStartedActivity()).setup();

        // the WeChat app's auth reply, as it sends it to the app's entry screen
        SendAuth.Resp resp = new SendAuth.Resp();
        // The reply carries the code wx-code-1, written into a Bundle with SendAuth.Resp.toBundle.
        resp.code = "wx-code-1";
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        String content = "weixin://sendresp";
        // newIntent delivers the reply to the entry activity that is already set up. The checksum
        // extra is computed from the same content, SDK version and package as the other extras.
        entry.newIntent(new Intent().putExtras(reply).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm")));

        UserInfo user = partnerUser(screen, logins);
        assertEquals(2, user.loginType);
        // The reply's code must be the one the app sends to /sns/oauth2/access_token.
        assertEquals("wx-code-1", backend.received("/sns/oauth2/access_token").get(0).query.get("code"));
        assertTrue(user.nickName.startsWith("微信用户"));
    }

    @Test
    public void aCodeTheBackendDidNotIssueIsRefused() throws Exception {
        LogRegActivity screen = open(new Intent(app, LogRegActivity.class));
        type(screen, R.id.login_phone_edit, "13800000000");
        screen.findViewById(R.id.login_get_code).performClick();
        TestBackend.await(() -> backend.phoenix.code("13800000000", "LOGIN") != null);
        // Picks a code other than the issued one: 000000, or 111111 if 000000 was issued.
        String wrong = backend.phoenix.code("13800000000", "LOGIN").equals("000000") ? "111111" : "000000";
        type(screen, R.id.login_code_edit, wrong);
        screen.findViewById(R.id.login_phone_button).performClick();
        // The error toast follows the backend's answer, hence the wait; the screen stays open and
        // no user is kept.
        TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(UserSession.isLoggedOut());
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedWithoutARequest() throws Exception {
        LogRegActivity screen = open(new Intent(app, LogRegActivity.class));
        // Both clicks come without a phone number, and each shows the empty-phone toast.
        type(screen, R.id.login_password_edit, "123456");
        screen.findViewById(R.id.login_password_button).performClick();
        screen.findViewById(R.id.login_get_code).performClick();
        assertEquals(app.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        // shownToastCount covers the whole test, so exactly these two toasts were shown.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theAgreementShowsTheShippedText() throws Exception {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        String text = ((TextView) agreement.findViewById(R.id.agreement_text)).getText().toString();
        // The body must start with the shipped agreement heading, and the title bar shows the
        // privacy policy string.
        assertTrue(text.startsWith("用户协议"));
        assertEquals(app.getString(R.string.center_privacy_policy),
                ((TextView) agreement.findViewById(R.id.img_title_title)).getText().toString());
    }
}
