package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Tencent's QQ SDK entry (Tencent): a login signs in the open id that system
 * property tencent.account names, or answers cancel when it is unset, or an error with the message
 * that property tencent.error gives. The session lives here.
 */
public class Tencent {

    private static final String EXPIRES_IN = "7776000";

    private String openId;
    private String accessToken;
    private long expires;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** True while a token is set and not expired. */
    public boolean isSessionValid() {
        return accessToken != null && expires > System.currentTimeMillis();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public QQToken getQQToken() {
        return new QQToken(accessToken, openId, expires);
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expires;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String account = System.getProperty("tencent.account");
        if (System.getProperty("tencent.error") != null) {
            UiError error = new UiError();
            error.errorMessage = System.getProperty("tencent.error");
            listener.onError(error);
            return;
        }
        if (account == null || account.isEmpty()) {
            listener.onCancel();
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        setOpenId(account);
        setAccessToken(token, EXPIRES_IN);
        listener.onComplete(new JSONObject(Map.of("openid", account, "access_token", token, "expires_in", EXPIRES_IN)));
    }

    /** Logout: ends the session. */
    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expires = 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
