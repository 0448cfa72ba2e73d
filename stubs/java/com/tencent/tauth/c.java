package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.b.w;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Tencent's QQ SDK entry (Tencent): a login signs in the open id that system
 * property tencent.account names, or answers cancel when it is unset, or an error with the message
 * that property tencent.error gives. The session lives here.
 */
public class c {

    private static final String EXPIRES_IN = "7776000";

    private String openId;
    private String accessToken;
    private long expires;

    public static c a(String appId, Context context) {
        return new c();
    }

    /** True while a token is set and not expired. */
    public boolean a() {
        return accessToken != null && expires > System.currentTimeMillis();
    }

    public void a(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now. */
    public void a(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public w f() {
        return new w(accessToken, openId, expires);
    }

    public String e() {
        return openId;
    }

    public String c() {
        return accessToken;
    }

    public long d() {
        return expires;
    }

    public void a(Activity activity, String scope, b listener) {
        String account = System.getProperty("tencent.account");
        if (System.getProperty("tencent.error") != null) {
            d error = new d();
            error.b = System.getProperty("tencent.error");
            listener.onError(error);
            return;
        }
        if (account == null || account.isEmpty()) {
            listener.onCancel();
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        a(account);
        a(token, EXPIRES_IN);
        listener.onComplete(new JSONObject(Map.of("openid", account, "access_token", token, "expires_in", EXPIRES_IN)));
    }

    /** Logout: ends the session. */
    public void a(Context context) {
        openId = null;
        accessToken = null;
        expires = 0;
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
