/*
 * Holds an account as parsed from the servers. LoginManager treats code 1000 as a successful login
 * and then uses getUid to fetch the login information. Numeric fields stay 0 and strings stay null
 * when not filled in.
 */
package com.evtatra.universal.core.dao.login;

/**
 * The account as the servers give it.
 */
public class UserInfo {

    private int code;
    private int login_type;
    private int acc_points;
    private int surplus_time;
    private String nickname;
    private String uid;
    private String open_id;

    public int getCode() {
        return code;
    }

    public int getLogin_type() {
        return login_type;
    }

    public int getAcc_points() {
        return acc_points;
    }

    public int getSurplus_time() {
        return surplus_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getOpen_id() {
        return open_id;
    }
}
