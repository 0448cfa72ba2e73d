package com.evtatra.universal.utils;

import com.evtatra.publics.wifi.b.a.BaseWifi;

import java.util.Collection;

public class CommonUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Where the network's password comes from, as a name for the log. */
    public static String getFromType(BaseWifi wifi) {
        return String.valueOf(wifi.getPasswordSource());
    }
}
