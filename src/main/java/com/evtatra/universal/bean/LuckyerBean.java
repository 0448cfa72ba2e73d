/*
 * Holds the list of recent lucky-draw winners, each with a user name and a points value. The
 * points come as a string, not a number.
 */
package com.evtatra.universal.bean;

import java.util.List;

/**
 * The recent winners of the lucky draw.
 */
public class LuckyerBean {

    private List<Luck_topEntity> luck_top;

    public List<Luck_topEntity> getLuck_top() {
        return luck_top;
    }

    public static class Luck_topEntity {
        private String u_name;
        private String jf;

        public String getU_name() {
            return u_name;
        }

        public String getJf() {
            return jf;
        }
    }
}
