package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

/** An EAP (enterprise) network, joined with PEAP/MSCHAPv2. */
public class c extends b {

    private String identity;
    private String anonymousIdentity;
    private String password;

    public c(ScanResult result) {
        super(result);
    }

    public void d(String identity) {
        this.identity = identity;
    }

    public void f(String anonymousIdentity) {
        this.anonymousIdentity = anonymousIdentity;
    }

    public void e(String password) {
        this.password = password;
    }

    @Override
    public WifiConfiguration m() {
        WifiConfiguration config = n();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        WifiEnterpriseConfig enterprise = config.enterpriseConfig;
        enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        enterprise.setIdentity(identity);
        enterprise.setAnonymousIdentity(anonymousIdentity);
        enterprise.setPassword(password);
        return config;
    }
}
