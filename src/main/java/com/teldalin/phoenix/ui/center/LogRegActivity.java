/*
 * Login and registration screen. The user can use a phone number with a code or a password,
 * register, or sign in through a partner platform. registerMode decides which buttons show and
 * which code type is requested. Every login and registration request reports to userCallback,
 * which stores the user through UserSession and closes the screen, or shows an error toast. Each
 * request's Disposable replaces the field's previous value, and onDestroy disposes the one held at
 * that point.
 */
package com.teldalin.phoenix.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.UserSession;
import com.teldalin.phoenix.network.ApiHelper;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.HttpError;
import com.teldalin.phoenix.network.ResponseCallback;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.network.model.user.PartnerUserInfo;
import com.teldalin.phoenix.network.model.user.PhoneCodeType;
import com.teldalin.phoenix.network.model.user.UserLoginType;
import com.teldalin.phoenix.social.ShareCallback;
import com.teldalin.phoenix.social.SocialShare;
import com.teldalin.phoenix.social.bean.SLoginInfo;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * 登录注册页
 */
public class LogRegActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login type sent to partnerLogin for each SocialShare.login platform (0 QQ, 1 WeChat, 2 Weibo).
     */
    private static final int[] partnerLoginTypes = {
            UserLoginType.QQ_LOGIN,
            UserLoginType.WECHAT_LOGIN,
            UserLoginType.WEIBO_LOGIN
    };

    private EditText phoneView, codeView, passwordView;
    private TextView titleView, switchView;
    private View loginButtons, registerButton;
    /**
     * False at start, so the screen opens in login mode.
     */
    private boolean registerMode;
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log_reg;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {

    }

    @Override
    protected void initView() {
        phoneView = findViewById(R.id.login_phone_edit);
        codeView = findViewById(R.id.login_code_edit);
        passwordView = findViewById(R.id.login_password_edit);
        titleView = findViewById(R.id.img_title_title);
        switchView = findViewById(R.id.login_switch_mode);
        loginButtons = findViewById(R.id.login_buttons_layout);
        registerButton = findViewById(R.id.login_register_button);
        // Every listed id must exist in the layout, since findViewById returning null would throw
        // on setOnClickListener.
        int[] ids = {R.id.img_title_back, R.id.login_switch_mode, R.id.login_get_code, R.id.login_phone_button,
                R.id.login_password_button, R.id.login_register_button, R.id.login_qq, R.id.login_wechat, R.id.login_weibo};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_back:
                finish();
                break;
            case R.id.login_switch_mode:
                // 登录、注册切换
                registerMode = !registerMode;
                // The switch always shows the other mode's name. In register mode the title reads
                // register and the switch reads login.
                titleView.setText(registerMode ? R.string.login_register : R.string.login_title);
                switchView.setText(registerMode ? R.string.login_title : R.string.login_register);
                loginButtons.setVisibility(registerMode ? View.GONE : View.VISIBLE);
                registerButton.setVisibility(registerMode ? View.VISIBLE : View.GONE);
                break;
            case R.id.login_get_code:
                // 获取验证码
                if (phoneNum() != null) {
                    // The code type follows the current mode: REGISTER while registering, LOGIN
                    // otherwise.
                    disposable = ApiRequests.requestAuthCode(phoneNum(),
                            registerMode ? PhoneCodeType.REGISTER : PhoneCodeType.LOGIN,
                            new ResponseCallback<Messages.BOOL_OBJ>() {
                                @Override
                                public void onResult(Messages.BOOL_OBJ response, HttpError error) {
                                    // Boolean.TRUE.equals also covers null data, so a null or
                                    // false result goes to the error toast with the response and
                                    // the error.
                                    if (response != null && Boolean.TRUE.equals(response.data)) {
                                        ToastUtils.showToast(LogRegActivity.this, R.string.login_code_sent, Toast.LENGTH_SHORT);
                                    } else {
                                        ApiHelper.showErrorToast(response, error);
                                    }
                                }
                            });
                }
                break;
            case R.id.login_phone_button:
                if (phoneNum() != null) {
                    // Only the phone number is checked here; the code and the password are sent
                    // trimmed, even when empty.
                    disposable = ApiRequests.phoneLogin(phoneNum(), text(codeView), userCallback);
                }
                break;
            case R.id.login_password_button:
                if (phoneNum() != null) {
                    disposable = ApiRequests.passwordLogin(phoneNum(), text(passwordView), userCallback);
                }
                break;
            case R.id.login_register_button:
                if (phoneNum() != null) {
                    disposable = ApiRequests.register(phoneNum(), text(passwordView), text(codeView), userCallback);
                }
                break;
            case R.id.login_qq:
                // The index is the platform passed to SocialShare.login and also the position in
                // partnerLoginTypes, so the two orders must match.
                partnerLogin(0);
                break;
            case R.id.login_wechat:
                partnerLogin(1);
                break;
            case R.id.login_weibo:
                partnerLogin(2);
                break;
        }
    }

    /**
     * 第三方登录：平台授权后用其账号信息登录
     */
    private void partnerLogin(final int type) {
        SocialShare.login(this, type, new ShareCallback() {
            @Override
            public void onResult(Object data, int result) {
                // Failures are reported by the platform itself; only a login with user data goes on.
                if (result != 0 || !(data instanceof SLoginInfo)) {
                    return;
                }
                SLoginInfo loginInfo = (SLoginInfo) data;
                PartnerUserInfo partner = new PartnerUserInfo();
                partner.accessToken = loginInfo.access_token;
                partner.expireTime = loginInfo.expires_in;
                partner.nickName = loginInfo.nickname;
                partner.openId = loginInfo.openid;
                // The platform openid fills both openId and partnerUserId.
                partner.partnerUserId = loginInfo.openid;
                partner.portrait = loginInfo.avatar;
                // For example, the third button calls partnerLogin(2) and sends
                // partnerLoginTypes[2].
                disposable = ApiRequests.partnerLogin(partnerLoginTypes[type], partner, userCallback);
            }
        });
    }

    /**
     * 登录、注册结果：保存用户并关闭页面，失败时提示
     */
    private final ResponseCallback<Messages.USER_INFO> userCallback = new ResponseCallback<Messages.USER_INFO>() {
        @Override
        public void onResult(Messages.USER_INFO response, HttpError error) {
            // A response without data counts as failure, even with no HttpError.
            if (response != null && response.data != null) {
                UserSession.setUser(response.data);
                finish();
            } else {
                ApiHelper.showErrorToast(response, error);
            }
        }
    };

    /**
     * 手机号，为空时提示并返回null
     */
    private String phoneNum() {
        // The text is trimmed, so a field holding only spaces counts as empty.
        String phone = text(phoneView);
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(this, R.string.login_phone_empty, Toast.LENGTH_SHORT);
            return null;
        }
        return phone;
    }

    private static String text(EditText view) {
        return view.getText().toString().trim();
    }

    @Override
    protected void onDestroy() {
        // The call is skipped when the request has already been disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
