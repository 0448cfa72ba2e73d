package com.evtatra.publics.b;

import java.util.List;

public class a {

    /** True for a null or empty list. */
    public static boolean a(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The string, or def when it is null. */
    public static String a(String str, String def) {
        return str != null ? str : def;
    }
}
