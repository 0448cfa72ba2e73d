package com.evtatra.publics.wifi.a;

import static com.evtatra.publics.wifi.b.b.PasswordSource.*;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.a.EapWifi;
import com.evtatra.publics.wifi.b.a.OpenWifi;
import com.evtatra.publics.wifi.b.a.PskWifi;
import com.evtatra.publics.wifi.b.a.WepWifi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Makes the network of each scanned bssid once and keeps it, refreshed by newer scans. */
public class WifiFactory {

    private static WifiFactory instance;
    private final Map<String, BaseWifi> networks = new HashMap<>();

    public static synchronized WifiFactory getInstance() {
        if (instance == null) {
            instance = new WifiFactory();
        }
        return instance;
    }

    /**
     * The network of that scan result, its source set: ChinaNet, else FROM_SAVE when the device has
     * its configuration, else FROM_NETWORK if the server was found to know its password, else
     * FROM_NEAR.
     */
    public synchronized BaseWifi getWifi(ScanResult result) {
        String key = result.BSSID.toLowerCase(Locale.US);
        BaseWifi wifi = networks.get(key);
        int type = WifiConfigManager.getSecurityType(result.capabilities);
        if (wifi == null || WifiConfigManager.getSecurityType(wifi.getCapabilities()) != type) {
            wifi = type == 3 ? new EapWifi(result) : type == 2 ? new PskWifi(result) : type == 1 ? new WepWifi(result) : new OpenWifi(result);
            networks.put(key, wifi);
        } else {
            wifi.update(result);
        }
        if (ChinaNetManager.getInstance().isChinaNet(wifi)) {
            wifi.setPasswordSource(FROM_CHINANET);
        } else if (saved(wifi)) {
            wifi.setPasswordSource(FROM_SAVE);
        } else if (wifi.getPasswordSource() != FROM_NETWORK) {
            wifi.setPasswordSource(FROM_NEAR);
        }
        return wifi;
    }

    private static boolean saved(BaseWifi wifi) {
        WifiConfiguration config = WifiConfigManager.getInstance().getSavedConfig(wifi.getBssid(), wifi.getSsid());
        return config != null && config.networkId != WifiConnectManager.getInstance().addedId;
    }

    /** The network made for that bssid, or null. */
    public synchronized BaseWifi getWifi(String bssid) {
        return bssid == null ? null : networks.get(bssid.toLowerCase(Locale.US));
    }
}
