package com.tencent.connect.auth;

/**
 * Stand-in for Tencent's QQToken: access token, open id and expiry (ms).
 */
public class QQToken {

    private final String accessToken;
    private final String openId;
    private final long expires;

    public QQToken(String accessToken, String openId, long expires) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.expires = expires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public long getExpireTimeInSecond() {
        return expires;
    }
}
