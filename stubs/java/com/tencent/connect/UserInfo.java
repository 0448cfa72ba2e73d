package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for Tencent's UserInfo: the profile is the nickname that system property
 * tencent.nickname gives (default the open id) and an empty picture address.
 */
public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        String nickname = System.getProperty("tencent.nickname", token.getOpenId());
        listener.onComplete(new JSONObject(Map.of("nickname", nickname, "figureurl_qq_2", "")));
    }
}
