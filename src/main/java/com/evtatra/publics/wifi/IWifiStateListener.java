package com.evtatra.publics.wifi;

import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;

/** Listener of the device's Wi-Fi broadcasts, fed by WifiStateDispatcher. */
public interface IWifiStateListener {

    void onWifiStateChange(int wifiState);

    void onWifiConnectChange(NetworkInfo networkInfo);

    void onWifiScanResult();

    void onWifiSupplicantChange(SupplicantState supplicantState, int error);
}
