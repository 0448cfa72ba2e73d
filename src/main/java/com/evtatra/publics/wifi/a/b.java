package com.evtatra.publics.wifi.a;

import static com.evtatra.publics.wifi.b.b.e.*;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.evtatra.publics.wifi.b.a.c;
import com.evtatra.publics.wifi.b.a.e;
import com.evtatra.publics.wifi.b.a.f;
import com.evtatra.publics.wifi.b.a.g;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Makes the network of each scanned bssid once and keeps it, refreshed by newer scans. */
public class b {

    private static b instance;
    private final Map<String, com.evtatra.publics.wifi.b.a.b> networks = new HashMap<>();

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /**
     * The network of that scan result, its source set: ChinaNet, else FROM_SAVE when the device has
     * its configuration, else FROM_NETWORK if the server was found to know its password, else FROM_NEAR.
     */
    public synchronized com.evtatra.publics.wifi.b.a.b a(ScanResult result) {
        String key = result.BSSID.toLowerCase(Locale.US);
        com.evtatra.publics.wifi.b.a.b wifi = networks.get(key);
        int type = u_2.a(result.capabilities);
        if (wifi == null || u_2.a(wifi.c()) != type) {
            wifi = type == 3 ? new c(result) : type == 2 ? new g(result) : type == 1 ? new f(result) : new e(result);
            networks.put(key, wifi);
        } else {
            wifi.a(result);
        }
        if (o.c().b(wifi)) {
            wifi.a(FROM_CHINANET);
        } else if (saved(wifi)) {
            wifi.a(FROM_SAVE);
        } else if (wifi.e() != FROM_NETWORK) {
            wifi.a(FROM_NEAR);
        }
        return wifi;
    }

    private static boolean saved(com.evtatra.publics.wifi.b.a.b wifi) {
        WifiConfiguration config = u_2.a().a(wifi.a(), wifi.b());
        return config != null && config.networkId != com.evtatra.publics.wifi.a.c.c().addedId;
    }

    /** The network made for that bssid, or null. */
    public synchronized com.evtatra.publics.wifi.b.a.b a(String bssid) {
        return bssid == null ? null : networks.get(bssid.toLowerCase(Locale.US));
    }
}
