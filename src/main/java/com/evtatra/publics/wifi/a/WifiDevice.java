package com.evtatra.publics.wifi.a;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evtatra.universal.WiFiApp;

import java.util.List;

/** The device's WifiManager. */
public class WifiDevice {

    private static WifiDevice instance;

    public static synchronized WifiDevice getInstance() {
        if (instance == null) {
            instance = new WifiDevice();
        }
        return instance;
    }

    WifiManager getWifiManager() {
        return (WifiManager) WiFiApp.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Wi-Fi is on. */
    public boolean isWifiEnabled() {
        return getWifiManager().isWifiEnabled();
    }

    /** Turns Wi-Fi on or off. */
    public void setWifiEnabled(boolean enabled) {
        getWifiManager().setWifiEnabled(enabled);
    }

    public void disconnect() {
        getWifiManager().disconnect();
    }

    /** Starts a scan and sets ScanState's flag. */
    public void startScan() {
        ScanState.getInstance().setScanRequested(true);
        getWifiManager().startScan();
    }

    public List<ScanResult> getScanResults() {
        return getWifiManager().getScanResults();
    }

    public WifiInfo getConnectionInfo() {
        return getWifiManager().getConnectionInfo();
    }

    /** Forgets the saved network. */
    public void removeNetwork(int networkId) {
        getWifiManager().removeNetwork(networkId);
    }

    /** False for an empty or hidden ssid. */
    public static boolean isUsableSsid(String ssid) {
        return ssid != null && !ssid.trim().isEmpty() && !WifiManager.UNKNOWN_SSID.equals(ssid);
    }

    /** Signal 0..n-1: 0 at -100 dBm or less, n-1 at -55 dBm or more. */
    public static int calculateSignalLevel(int level, int n) {
        if (level <= -100) {
            return 0;
        }
        if (level >= -55) {
            return n - 1;
        }
        return (level + 100) * (n - 1) / 45;
    }

    /**
     * The bucket of calculateSignalLevel(level, n): 0 up to steps[0], else i for
     * steps[i-1] < value <= steps[i].
     */
    public static int getSignalStep(int level, int n, int[] steps) {
        int value = calculateSignalLevel(level, n);
        for (int i = 0; i < steps.length; i++) {
            if (value <= steps[i]) {
                return i;
            }
        }
        return steps.length - 1;
    }
}
