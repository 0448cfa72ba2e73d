package com.evtatra.universal.ui.login.sina;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.ui.login.ILogin;
import com.evtatra.universal.ui.login.ILoginListener;
import com.evtatra.universal.utils.CommunicateFunction;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo sign-in: reuses a live saved Sina token, else signs in the account
 * that system property sina.account names (nickname from sina.nickname, default the account).
 */
public class SinaLogin implements ILogin {

    private static final long LIFETIME = 90L * 24 * 60 * 60 * 1000;

    private final Activity context;
    private ILoginListener listener;

    public SinaLogin(Activity context) {
        this.context = context;
    }

    @Override
    public void setLoginListener(ILoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void login() {
        long now = System.currentTimeMillis();
        LoginToken token = LoginTokenStore.getToken(context, 2);
        if (token.getType() != 2 || token.getExpiresTime() <= now) {
            String account = System.getProperty("sina.account");
            if (TextUtils.isEmpty(account)) {
                if (listener != null) {
                    listener.onFail();
                }
                LoginTokenStore.clear(context);
                return;
            }
            token = new LoginToken(2, account, UUID.randomUUID().toString(), now + LIFETIME, now);
        }
        LoginTokenStore.saveToken(context, token);
        String id = token.getId();
        if (listener != null) {
            listener.authComplete();
        }
        CommunicateFunction.GetInstance().SetLoginInformation(2, id, System.getProperty("sina.nickname", id), "");
        if (listener != null) {
            String information = CommunicateFunction.GetInstance().GetLoginInformation(id);
            listener.onComplete(new Gson().fromJson(information, UserInfo.class));
        }
    }

    @Override
    public void logout() {
        LoginTokenStore.clear(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
