package com.evtatra.universal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.universal.WiFiApp;

public class NetworkUtil {

    /** 0 no connection, 1 mobile data, 2 Wi-Fi. */
    public static int getNetworkState() {
        return checkNetworkInfo(WiFiApp.getContext());
    }

    /** 0 no connection, 1 mobile data, 2 Wi-Fi. */
    public static int checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    /** The bssid of the Wi-Fi network the device is on, or null. */
    public static String getWifiBssidNew() {
        WifiInfo info = WifiDevice.getInstance().getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /** True when mobile data is switched on. */
    public static boolean getMobileDataState(Object[] args) {
        return telephony().isDataEnabled();
    }

    public static void setMobileDataEnabled(boolean enabled) {
        telephony().setDataEnabled(enabled);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) WiFiApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
