package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.b.w;
import com.tencent.tauth.b;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for Tencent's UserInfo: the profile is the nickname that system property
 * tencent.nickname gives (default the open id) and an empty picture address.
 */
public class a_2 {

    private final w token;

    public a_2(Context context, w token) {
        this.token = token;
    }

    public void a(b listener) {
        String nickname = System.getProperty("tencent.nickname", token.d());
        listener.onComplete(new JSONObject(Map.of("nickname", nickname, "figureurl_qq_2", "")));
    }
}
