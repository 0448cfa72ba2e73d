package com.evtatra.universal.param;

/**
 * The detail screen of the connected network.
 */
public class WifiInfoParam extends ExtraParam {

    public long connectDuration;
    public long connectTraffic;
    public String ip;
}
