/*
 * Immutable value for one login. LoginTokenStore saves it and reads it back per type.
 */
package com.evtatra.universal.model.bean.login;

/**
 * A login: type 0 none, 1 QQ, 2 Sina; expiresTime is the absolute expiry in ms.
 */
public class LoginToken {

    /**
     * When LoginTokenStore finds no saved login, it returns a token of type 0 with a null id and
     * token, and 0 for both times.
     */
    private final int type;
    private final String id;
    private final String accessToken;
    private final long expiresTime;
    private final long time;

    public LoginToken(int type, String id, String accessToken, long expiresTime, long time) {
        this.type = type;
        this.id = id;
        this.accessToken = accessToken;
        this.expiresTime = expiresTime;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public long getTime() {
        return time;
    }
}
