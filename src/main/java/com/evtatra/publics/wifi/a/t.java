package com.evtatra.publics.wifi.a;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatra.universal.WiFiApp;

import java.util.List;

/** The device's WifiManager. */
public class t {

    private static t instance;

    public static synchronized t a() {
        if (instance == null) {
            instance = new t();
        }
        return instance;
    }

    WifiManager f() {
        return (WifiManager) WiFiApp.c().getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi is on. */
    public boolean b() {
        return f().isWifiEnabled();
    }

    /** Turns Wi-Fi on or off. */
    public void a(boolean enabled) {
        f().setWifiEnabled(enabled);
    }

    public void c() {
        f().disconnect();
    }

    /** Starts a scan and sets a's flag. */
    public void d() {
        a.a().b(true);
        f().startScan();
    }

    public List<ScanResult> e() {
        return f().getScanResults();
    }

    public WifiInfo g() {
        return f().getConnectionInfo();
    }

    /** Forgets the saved network. */
    public void a(int networkId) {
        f().removeNetwork(networkId);
    }

    /** False for an empty or hidden ssid. */
    public static boolean a(String ssid) {
        return ssid != null && !ssid.trim().isEmpty() && !WifiManager.UNKNOWN_SSID.equals(ssid);
    }

    /** Signal 0..n-1: 0 at -100 dBm or less, n-1 at -55 dBm or more. */
    public static int a(int level, int n) {
        if (level <= -100) {
            return 0;
        }
        if (level >= -55) {
            return n - 1;
        }
        return (level + 100) * (n - 1) / 45;
    }

    /** The bucket of a(level, n): 0 up to steps[0], else i for steps[i-1] < value <= steps[i]. */
    public static int a(int level, int n, int[] steps) {
        int value = a(level, n);
        for (int i = 0; i < steps.length; i++) {
            if (value <= steps[i]) {
                return i;
            }
        }
        return steps.length - 1;
    }
}
