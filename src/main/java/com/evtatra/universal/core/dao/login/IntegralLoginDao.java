/*
 * Holds a parsed login answer. Only its user_info part is kept, and from that only luck_time.
 */
package com.evtatra.universal.core.dao.login;

/**
 * The servers' answer to a login.
 */
public class IntegralLoginDao {

    public static class UserInfoBean {
        private long luck_time;

        public long getLuck_time() {
            return luck_time;
        }
    }

    public static class IntegralLoginBean {
        private UserInfoBean user_info;

        public UserInfoBean getUser_info() {
            return user_info;
        }
    }
}
