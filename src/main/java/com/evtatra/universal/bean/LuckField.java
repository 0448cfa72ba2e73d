/*
 * Holds the lucky wheel's fields as parsed from the servers' data: a list of entries, each with a
 * numeric luckId and a display name.
 */
package com.evtatra.universal.bean;

import java.util.List;

/**
 * The lucky wheel's fields as the servers give them.
 */
public class LuckField {

    private List<Luck_fieldEntity> luck_field;

    public List<Luck_fieldEntity> getLuck_field() {
        return luck_field;
    }

    public static class Luck_fieldEntity {
        private int luckId;
        private String name;

        public int getLuckId() {
            return luckId;
        }

        public String getName() {
            return name;
        }
    }
}
