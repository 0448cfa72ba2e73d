/*
 * Finds the device's saved configuration for a network and ranks a network's security from its
 * scan capabilities string. Saved configurations match by bssid or by quoted ssid. The security
 * type is an int from 0 to 3 that getSecurityName turns into a label.
 */
package com.evtatra.publics.wifi.a;

import android.net.wifi.WifiConfiguration;

import com.evtatra.publics.wifi.b.a.BaseWifi;

import java.util.List;

/** The device's saved network configurations. */
public class WifiConfigManager {

    private static WifiConfigManager instance;

    public static synchronized WifiConfigManager getInstance() {
        if (instance == null) {
            instance = new WifiConfigManager();
        }
        return instance;
    }

    /** The saved configuration of that network, or null. */
    public WifiConfiguration getSavedConfig(String bssid) {
        // An unknown bssid yields a null ssid, so only the bssid is matched.
        BaseWifi wifi = WifiFactory.getInstance().getWifi(bssid);
        return getSavedConfig(bssid, wifi == null ? null : wifi.getSsid());
    }

    /** The saved configuration with that bssid or with the quoted ssid, or null. */
    WifiConfiguration getSavedConfig(String bssid, String ssid) {
        List<WifiConfiguration> configs = WifiDevice.getInstance().getWifiManager().getConfiguredNetworks();
        if (bssid == null || configs == null) {
            return null;
        }
        String quoted = "\"" + ssid + "\"";
        for (WifiConfiguration config : configs) {
            // The first configuration whose bssid matches ignoring case, or whose ssid equals the
            // quoted one, wins; a null ssid matches by bssid only.
            if (bssid.equalsIgnoreCase(config.BSSID) || (ssid != null && quoted.equals(config.SSID))) {
                return config;
            }
        }
        return null;
    }

    /** 0 open, 1 WEP, 2 PSK, 3 EAP. */
    public static int getSecurityType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        // Checked in this order, so a string holding both EAP and PSK gives 3;
        // "[WPA2-PSK-CCMP][ESS]" gives 2 and "[WEP][ESS]" gives 1.
        if (capabilities.contains("EAP")) {
            return 3;
        }
        if (capabilities.contains("PSK")) {
            return 2;
        }
        return capabilities.contains("WEP") ? 1 : 0;
    }

    /** The cipher's name. */
    public static String getSecurityName(String capabilities) {
        switch (getSecurityType(capabilities)) {
            case 3:
                return "EAP";
            case 2:
                return "WPA/WPA2 PSK";
            case 1:
                return "WEP";
            // Type 0 and any other value get the label for an open network.
            default:
                return "无";
        }
    }
}
