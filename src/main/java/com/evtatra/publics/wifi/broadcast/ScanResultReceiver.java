/*
 * Forwards the system's scan-results-available broadcast to the shared WifiStateDispatcher. A
 * broadcast with any other action is ignored, and nothing from the intent is passed on.
 */
package com.evtatra.publics.wifi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.evtatra.publics.wifi.a.WifiStateDispatcher;

/** Passes each scan-results broadcast to WifiStateDispatcher. */
public class ScanResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            WifiStateDispatcher.getInstance().dispatchScanResult();
        }
    }
}
