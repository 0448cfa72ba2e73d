package com.evtatra.universal.core.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;

import com.evtatra.universal.WiFiApp;
import com.evtatra.universal.model.database.ConnectRecord;

/**
 * Connect counts per bssid and the start (time, device traffic) of each network's latest connect,
 * kept in the shared preferences "connect_record".
 */
public class ConnectRecordManager {

    private static ConnectRecordManager instance;

    public static synchronized ConnectRecordManager getInstance() {
        if (instance == null) {
            instance = new ConnectRecordManager();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return WiFiApp.getContext().getSharedPreferences("connect_record", Context.MODE_PRIVATE);
    }

    private static long traffic() {
        return Math.max(0, TrafficStats.getTotalRxBytes()) + Math.max(0, TrafficStats.getTotalTxBytes());
    }

    /** Counts a connect of the network and marks its start. */
    public void connectToRecord(String bssid, String ssid) {
        SharedPreferences sp = preferences();
        sp.edit().putInt("count_" + bssid, sp.getInt("count_" + bssid, 0) + 1)
                .putLong("start_" + bssid, System.currentTimeMillis())
                .putLong("traffic_" + bssid, traffic()).apply();
    }

    /** Count, and duration and traffic since the start of the network's latest connect. */
    public ConnectRecord wifiDisConnectToRecord(String bssid, String ssid) {
        SharedPreferences sp = preferences();
        if (!sp.contains("start_" + bssid)) {
            return getConnectCountToRecord(bssid, ssid);
        }
        return new ConnectRecord(sp.getInt("count_" + bssid, 0),
                Math.max(0, System.currentTimeMillis() - sp.getLong("start_" + bssid, 0)),
                Math.max(0, traffic() - sp.getLong("traffic_" + bssid, 0)));
    }

    public ConnectRecord getConnectCountToRecord(String bssid, String ssid) {
        return new ConnectRecord(preferences().getInt("count_" + bssid, 0), 0, 0);
    }
}
