package com.evtatra.publics.wifi.a;

/** A flag set when the app asks for a scan and cleared when a list shows. */
public class ScanState {

    private static ScanState instance;
    private volatile boolean scanRequested;

    public static synchronized ScanState getInstance() {
        if (instance == null) {
            instance = new ScanState();
        }
        return instance;
    }

    public boolean isScanRequested() {
        return scanRequested;
    }

    public void setScanRequested(boolean scanRequested) {
        this.scanRequested = scanRequested;
    }
}
