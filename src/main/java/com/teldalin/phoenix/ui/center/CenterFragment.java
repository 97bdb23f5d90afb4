/*
 * Personal-center page. Each time it becomes visible it shows either a login entry or the
 * signed-in user's avatar and name, first from the cached session and then refreshed from the
 * server. Clicks on the login entry and the settings row open the login and settings activities.
 * The pending refresh request is disposed when the view is destroyed.
 */
package com.teldalin.phoenix.ui.center;

import android.view.View;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.app.UserSession;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.HttpError;
import com.teldalin.phoenix.network.ResponseCallback;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.network.model.user.UserInfo;
import com.teldalin.phoenix.ui.base.BaseFragment;
import com.teldalin.phoenix.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.disposables.Disposable;

/**
 * 个人中心
 */
public class CenterFragment
        extends BaseFragment
        implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private TextView nameView;
    private View loginDefaultLayout;
    private View userInfoLayout;

    /**
     * Handle of the latest user-info request, replaced on each visible call and disposed in
     * onDestroyView.
     */
    private Disposable requestDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_center;
    }

    @Override
    protected void initViews(View rootView) {
        this.avatarView = rootView.findViewById(R.id.center_user_avatar);
        this.nameView = rootView.findViewById(R.id.center_user_name);
        this.userInfoLayout = rootView.findViewById(R.id.center_user_info_layout);
        this.userInfoLayout.setOnClickListener(this);
        this.loginDefaultLayout = rootView.findViewById(R.id.center_login_default_layout);
        this.loginDefaultLayout.setOnClickListener(this);
        rootView.findViewById(R.id.center_app_setting_layout).setOnClickListener(this);
    }

    @Override
    protected void onUserVisible(boolean visible) {
        // Nothing is done when the page is hidden, and a logged-out user gets the login entry
        // back. Otherwise the cached user is shown first and then refreshed from the server.
        if (visible && UserSession.isLoggedOut()) {
            this.userInfoLayout.setVisibility(View.GONE);
            this.loginDefaultLayout.setVisibility(View.VISIBLE);
        }
        if (!visible || UserSession.isLoggedOut()) {
            return;
        }
        // The user row replaces the login entry the layout shows by default.
        this.userInfoLayout.setVisibility(View.VISIBLE);
        this.loginDefaultLayout.setVisibility(View.GONE);
        final UserInfo userInfo = UserSession.getUser();
        FrescoImageLoader.loadImage(this.avatarView, userInfo.portrait);
        this.nameView.setText(userInfo.nickName);
        // 更新用户消息
        requestDisposable = ApiRequests.getUserInfo(userInfo.userId, userInfo.loginType, new ResponseCallback<Messages.USER_INFO>() {
            @Override
            public void onResult(Messages.USER_INFO message, HttpError error) {
                // On error or empty data the cached values stay on screen. On success the session
                // is updated too, so the next display starts from the fresh user.
                if (message != null && message.data != null) {
                    UserSession.setUser(message.data);
                    FrescoImageLoader.loadImage(avatarView, message.data.portrait);
                    nameView.setText(message.data.nickName);
                }
            }
        });
    }

    /**
     * Left empty because all loading happens in onUserVisible; it still has to run once, since
     * BaseFragment only calls onUserVisible after it.
     */
    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.center_login_default_layout:
                // 转登录Activity
                openActivity(AppGlobals.loginActivity, 0, 0);
                break;
            case R.id.center_app_setting_layout:
                // 转设置Activity
                openActivity(SettingActivity.class, 0, 0);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Disposed before super.onDestroyView, while the views the callback writes to still exist.
        if (this.requestDisposable != null && !this.requestDisposable.isDisposed()) {
            this.requestDisposable.dispose();
            this.requestDisposable = null;
        }
        super.onDestroyView();
    }
}
