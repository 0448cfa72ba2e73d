package com.evtatra.universal.param;

/**
 * The detail screen of a network that is not connected.
 */
public class WifiDisConnectInfoParam extends ExtraParam {

    public String bssid;
    public int wiFiFromType;
}
