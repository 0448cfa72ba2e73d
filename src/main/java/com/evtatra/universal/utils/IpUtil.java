package com.evtatra.universal.utils;

public class IpUtil {

    /** Dotted form of an address as WifiInfo.getIpAddress() gives it (lowest byte first). */
    public static String long2StringIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }
}
