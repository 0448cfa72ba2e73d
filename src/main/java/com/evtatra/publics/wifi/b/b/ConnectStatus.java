package com.evtatra.publics.wifi.b.b;

/** Coarse connection status. */
public enum ConnectStatus {
    CONNECTED, DISCONNECTED
}
