package com.evtatra.universal.b;

import com.evtatra.universal.core.controller.SPController;

/**
 * The day (yyyy-MM-dd) of the last lucky draw, in preferences.
 */
public class i {

    private static final String KEY_DRAW_DAY = "luck_draw_day";
    private static i instance;

    public static synchronized i a() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** The stored day of the last draw, "" when none. */
    public String b() {
        return SPController.getInstance().getValue(KEY_DRAW_DAY, "");
    }

    public void c(String day) {
        SPController.getInstance().putValue(KEY_DRAW_DAY, day);
    }
}
