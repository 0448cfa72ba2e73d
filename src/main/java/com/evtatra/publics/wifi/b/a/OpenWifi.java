/*
 * Builds the configuration for a network without security: it takes createBaseConfig and sets the
 * NONE key-management bit.
 */
package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/** An open network. */
public class OpenWifi extends BaseWifi {

    public OpenWifi(ScanResult result) {
        super(result);
    }

    @Override
    public WifiConfiguration createConfig() {
        WifiConfiguration config = createBaseConfig();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }
}
