package com.evtatra.universal.utils;

import android.content.Context;

import com.evtatra.universal.WiFiApp;

/**
 * Resources of the application context.
 */
public class ResUtil {

    public static String getString(int id) {
        return WiFiApp.getContext().getString(id);
    }

    /** The drawable's id by its name, 0 when there is none. */
    public static int getDrawIdByName(String name) {
        Context context = WiFiApp.getContext();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
