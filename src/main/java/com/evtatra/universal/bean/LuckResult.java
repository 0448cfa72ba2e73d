/*
 * Holds a lucky draw answer: a code, a primary_type string, the prize won in LuckedEntity, and the
 * user's luck_time in User_infoEntity.
 */
package com.evtatra.universal.bean;

/**
 * The servers' answer to a lucky draw.
 */
public class LuckResult {

    /**
     * No field has a setter, so each getter returns what was filled in from outside, or null or 0
     * when nothing was.
     */
    private String primary_type;
    private int code;
    private LuckedEntity lucked;
    private User_infoEntity user_info;

    public String getPrimary_type() {
        return primary_type;
    }

    public int getCode() {
        return code;
    }

    public LuckedEntity getLucked() {
        return lucked;
    }

    public User_infoEntity getUser_info() {
        return user_info;
    }

    /**
     * Holds the drawn prize. Its value, key and describe are plain strings, with no parsing done
     * here.
     */
    public static class LuckedEntity {
        private int luckId;
        private int luckType;
        private String name;
        private String value;
        private String key;
        private String describe;

        public int getLuckId() {
            return luckId;
        }

        public int getLuckType() {
            return luckType;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public String getDescribe() {
            return describe;
        }
    }

    /**
     * Only the draw time is kept from the user info.
     */
    public static class User_infoEntity {
        private long luck_time;

        public long getLuck_time() {
            return luck_time;
        }
    }
}
