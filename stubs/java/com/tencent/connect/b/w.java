package com.tencent.connect.b;

/**
 * Stand-in for Tencent's QQToken: access token, open id and expiry (ms).
 */
public class w {

    private final String accessToken;
    private final String openId;
    private final long expires;

    public w(String accessToken, String openId, long expires) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.expires = expires;
    }

    public String c() {
        return accessToken;
    }

    public String d() {
        return openId;
    }

    public long e() {
        return expires;
    }
}
