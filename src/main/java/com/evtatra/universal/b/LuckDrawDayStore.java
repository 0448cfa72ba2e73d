package com.evtatra.universal.b;

import com.evtatra.universal.core.controller.SPController;

/**
 * The day (yyyy-MM-dd) of the last lucky draw, in preferences.
 */
public class LuckDrawDayStore {

    private static final String KEY_DRAW_DAY = "luck_draw_day";
    private static LuckDrawDayStore instance;

    public static synchronized LuckDrawDayStore getInstance() {
        if (instance == null) {
            instance = new LuckDrawDayStore();
        }
        return instance;
    }

    /** The stored day of the last draw, "" when none. */
    public String getLastDrawDay() {
        return SPController.getInstance().getValue(KEY_DRAW_DAY, "");
    }

    public void setLastDrawDay(String day) {
        SPController.getInstance().putValue(KEY_DRAW_DAY, day);
    }
}
