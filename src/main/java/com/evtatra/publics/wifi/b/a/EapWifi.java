/*
 * Builds a WifiConfiguration for an enterprise network. The three setters store the login
 * credentials. createConfig starts from createBaseConfig, enables WPA_EAP and IEEE8021X key
 * management, and copies the stored values into the configuration's enterprise settings.
 */
package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

/** An EAP (enterprise) network, joined with PEAP/MSCHAPv2. */
public class EapWifi extends BaseWifi {

    private String identity;
    private String anonymousIdentity;
    private String password;

    public EapWifi(ScanResult result) {
        super(result);
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setAnonymousIdentity(String anonymousIdentity) {
        this.anonymousIdentity = anonymousIdentity;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public WifiConfiguration createConfig() {
        WifiConfiguration config = createBaseConfig();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        WifiEnterpriseConfig enterprise = config.enterpriseConfig;
        enterprise.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        enterprise.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        // The setters are optional, and any credential not set before createConfig runs is passed
        // on as null.
        enterprise.setIdentity(identity);
        enterprise.setAnonymousIdentity(anonymousIdentity);
        enterprise.setPassword(password);
        return config;
    }
}
