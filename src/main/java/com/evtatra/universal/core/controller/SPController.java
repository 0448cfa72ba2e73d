/*
 * Wraps the shared preferences file "setting" in a lazily made singleton. It reads strings and
 * booleans but writes only strings.
 */
package com.evtatra.universal.core.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtatra.universal.WiFiApp;

/**
 * The app's settings, kept in its shared preferences.
 */
public class SPController {

    private static final String PREFERENCES = "setting";
    private static SPController instance;

    public static synchronized SPController getInstance() {
        if (instance == null) {
            instance = new SPController();
        }
        return instance;
    }

    /**
     * The preferences are looked up on each call through WiFiApp's context, so WiFiApp.onCreate
     * must have run first, or getContext returns null.
     */
    private SharedPreferences preferences() {
        return WiFiApp.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void putValue(String key, String value) {
        // apply writes to disk in the background, but a getValue right after it already sees the
        // new value.
        preferences().edit().putString(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }
}
