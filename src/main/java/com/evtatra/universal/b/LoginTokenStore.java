package com.evtatra.universal.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtatra.universal.model.bean.login.LoginToken;

/**
 * Login tokens in preferences: one per login type, and the type of the current login.
 */
public class LoginTokenStore {

    private static final String PREFERENCES = "login_token";
    private static final String CURRENT = "current_type";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The current login, or a token of type 0 when logged out. */
    public static LoginToken getCurrentToken(Context context) {
        return getToken(context, preferences(context).getInt(CURRENT, 0));
    }

    /** The saved token of that type, or a token of type 0. */
    public static LoginToken getToken(Context context, int type) {
        SharedPreferences sp = preferences(context);
        if (type == 0 || !sp.contains("id" + type)) {
            return new LoginToken(0, null, null, 0, 0);
        }
        return new LoginToken(type, sp.getString("id" + type, null), sp.getString("token" + type, null),
                sp.getLong("expires" + type, 0), sp.getLong("time" + type, 0));
    }

    /** Saves the token and makes it the current login. */
    public static void saveToken(Context context, LoginToken token) {
        int type = token.getType();
        preferences(context).edit().putInt(CURRENT, type).putString("id" + type, token.getId())
                .putString("token" + type, token.getAccessToken()).putLong("expires" + type, token.getExpiresTime())
                .putLong("time" + type, token.getTime()).apply();
    }

    /** Logs out: clears every token. */
    public static void clear(Context context) {
        preferences(context).edit().clear().apply();
    }
}
