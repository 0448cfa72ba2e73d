package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

/** An open network. */
public class e extends b {

    public e(ScanResult result) {
        super(result);
    }

    @Override
    public WifiConfiguration m() {
        WifiConfiguration config = n();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }
}
