package com.evtatra.publics.wifi.a;

import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;

import com.evtatra.publics.wifi.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the device's Wi-Fi broadcasts to every registered listener, in the order they registered. */
public class s {

    private static s instance;
    private final List<b_2> listeners = new CopyOnWriteArrayList<>();

    public static synchronized s a() {
        if (instance == null) {
            instance = new s();
        }
        return instance;
    }

    public void a(b_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(b_2 listener) {
        listeners.remove(listener);
    }

    public void a(int wifiState) {
        for (b_2 listener : listeners) {
            listener.onWifiStateChange(wifiState);
        }
    }

    public void a(NetworkInfo networkInfo) {
        for (b_2 listener : listeners) {
            listener.onWifiConnectChange(networkInfo);
        }
    }

    public void a(SupplicantState supplicantState, int error) {
        for (b_2 listener : listeners) {
            listener.onWifiSupplicantChange(supplicantState, error);
        }
    }

    /** Scan results arrived. */
    public void c() {
        for (b_2 listener : listeners) {
            listener.onWifiScanResult();
        }
    }
}
