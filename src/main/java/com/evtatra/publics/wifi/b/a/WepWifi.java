/*
 * Holds a WEP key and turns it into a WifiConfiguration in key slot 0, allowing both open and
 * shared-key authentication.
 */
package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/** A WEP network. */
public class WepWifi extends BaseWifi {

    private String password;

    public WepWifi(ScanResult result) {
        super(result);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPassword() {
        return password;
    }

    /** Hex keys of 10, 26 or 58 digits go in as they are, others quoted. */
    @Override
    public WifiConfiguration createConfig() {
        WifiConfiguration config = createBaseConfig();
        // A null password becomes an empty key, which fails the hex test and so goes through
        // quote.
        String key = password == null ? "" : password;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        // For example, "0123456789" (10 hex digits) is stored bare, while the 13-character
        // "abcdefghijklm" is not hex and is stored through quote.
        config.wepKeys[0] = key.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}") ? key : quote(key);
        config.wepTxKeyIndex = 0;
        return config;
    }
}
