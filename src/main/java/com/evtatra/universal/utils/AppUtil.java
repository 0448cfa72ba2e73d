package com.evtatra.universal.utils;

import com.evtatra.universal.WiFiApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtil {

    /** True while an activity of the app is in front. */
    public static boolean isAppOnForeground() {
        return WiFiApp.isForeground();
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
