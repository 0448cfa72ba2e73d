package com.evtatra.publics.wifi.a;

import android.net.wifi.WifiConfiguration;

import java.util.List;

/** The device's saved network configurations. */
public class u_2 {

    private static u_2 instance;

    public static synchronized u_2 a() {
        if (instance == null) {
            instance = new u_2();
        }
        return instance;
    }

    /** The saved configuration of that network, or null. */
    public WifiConfiguration e(String bssid) {
        com.evtatra.publics.wifi.b.a.b wifi = b.a().a(bssid);
        return a(bssid, wifi == null ? null : wifi.b());
    }

    /** The saved configuration with that bssid or with the quoted ssid, or null. */
    WifiConfiguration a(String bssid, String ssid) {
        List<WifiConfiguration> configs = t.a().f().getConfiguredNetworks();
        if (bssid == null || configs == null) {
            return null;
        }
        String quoted = "\"" + ssid + "\"";
        for (WifiConfiguration config : configs) {
            if (bssid.equalsIgnoreCase(config.BSSID) || (ssid != null && quoted.equals(config.SSID))) {
                return config;
            }
        }
        return null;
    }

    /** 0 open, 1 WEP, 2 PSK, 3 EAP. */
    public static int a(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        if (capabilities.contains("EAP")) {
            return 3;
        }
        if (capabilities.contains("PSK")) {
            return 2;
        }
        return capabilities.contains("WEP") ? 1 : 0;
    }

    /** The cipher's name. */
    public static String b(String capabilities) {
        switch (a(capabilities)) {
            case 3:
                return "EAP";
            case 2:
                return "WPA/WPA2 PSK";
            case 1:
                return "WEP";
            default:
                return "无";
        }
    }
}
