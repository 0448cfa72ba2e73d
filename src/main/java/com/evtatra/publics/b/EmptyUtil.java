package com.evtatra.publics.b;

import java.util.List;

public class EmptyUtil {

    /** True for a null or empty list. */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The string, or def when it is null. */
    public static String orDefault(String str, String def) {
        return str != null ? str : def;
    }
}
