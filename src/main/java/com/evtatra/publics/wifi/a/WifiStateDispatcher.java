/*
 * Fans each of four kinds of Wi-Fi broadcast out to the registered IWifiStateListener instances,
 * synchronously on the caller's thread. The copy-on-write list lets a listener add or remove
 * listeners during a dispatch. That dispatch goes on over the list as it stood when it began.
 */
package com.evtatra.publics.wifi.a;

import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;

import com.evtatra.publics.wifi.IWifiStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the device's Wi-Fi broadcasts to every registered listener, in the order they registered. */
public class WifiStateDispatcher {

    private static WifiStateDispatcher instance;
    private final List<IWifiStateListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized WifiStateDispatcher getInstance() {
        if (instance == null) {
            instance = new WifiStateDispatcher();
        }
        return instance;
    }

    public void addListener(IWifiStateListener listener) {
        // The contains check keeps a listener from being added twice, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IWifiStateListener listener) {
        // Removing a listener that is not registered does nothing.
        listeners.remove(listener);
    }

    public void dispatchWifiState(int wifiState) {
        for (IWifiStateListener listener : listeners) {
            listener.onWifiStateChange(wifiState);
        }
    }

    public void dispatchNetworkInfo(NetworkInfo networkInfo) {
        // Every listener gets the same NetworkInfo; both connect managers map its detailed state
        // themselves.
        for (IWifiStateListener listener : listeners) {
            listener.onWifiConnectChange(networkInfo);
        }
    }

    public void dispatchSupplicantState(SupplicantState supplicantState, int error) {
        for (IWifiStateListener listener : listeners) {
            listener.onWifiSupplicantChange(supplicantState, error);
        }
    }

    /** Scan results arrived. */
    public void dispatchScanResult() {
        for (IWifiStateListener listener : listeners) {
            listener.onWifiScanResult();
        }
    }
}
