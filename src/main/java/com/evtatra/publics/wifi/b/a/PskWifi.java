package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/** A WPA/WPA2 PSK network. */
public class PskWifi extends BaseWifi {

    private String password;

    public PskWifi(ScanResult result) {
        super(result);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPassword() {
        return password;
    }

    /** A 64-digit hex key goes in as it is, a passphrase quoted. */
    @Override
    public WifiConfiguration createConfig() {
        WifiConfiguration config = createBaseConfig();
        String key = password == null ? "" : password;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.preSharedKey = key.matches("[0-9A-Fa-f]{64}") ? key : quote(key);
        return config;
    }
}
