package com.evtatra.publics.wifi.a;

/** A flag set when the app asks for a scan and cleared when a list shows. */
public class a {

    private static a instance;
    private volatile boolean scanRequested;

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public boolean d() {
        return scanRequested;
    }

    public void b(boolean scanRequested) {
        this.scanRequested = scanRequested;
    }
}
