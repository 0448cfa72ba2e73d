package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/** A WPA/WPA2 PSK network. */
public class g extends b {

    private String password;

    public g(ScanResult result) {
        super(result);
    }

    public void d(String password) {
        this.password = password;
    }

    @Override
    public String h() {
        return password;
    }

    /** A 64-digit hex key goes in as it is, a passphrase quoted. */
    @Override
    public WifiConfiguration m() {
        WifiConfiguration config = n();
        String key = password == null ? "" : password;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.preSharedKey = key.matches("[0-9A-Fa-f]{64}") ? key : q(key);
        return config;
    }
}
