package com.evtatra.universal.param;

import java.io.Serializable;

/**
 * What a detail screen gets: the screen to open and its fields.
 */
public class ExtraParam implements Serializable {

    public Class<?> activityClass;
    public String title;
    public String cipher;
    public String mac;
    public String connectStatus;
    public int rssi;
    public boolean showPwd;
    public int connectCount;
}
