package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.evtatra.publics.wifi.b.b.a;
import com.evtatra.publics.wifi.b.b.d;

import java.io.Serializable;
import java.util.Objects;

/**
 * A scanned network and what the app knows about its password. Equal by bssid; sorted strongest
 * first. Subclasses by security: e open, f WEP, g PSK, c EAP.
 */
public abstract class b implements Serializable, Comparable<b> {

    private final String bssid;
    private String ssid;
    private String capabilities;
    private int level;
    private com.evtatra.publics.wifi.b.b.e source = com.evtatra.publics.wifi.b.b.e.FROM_NEAR;
    private a check = a.NONE;
    private boolean share;
    private d origin = d.FROM_UNKNOWN;

    protected b(ScanResult result) {
        bssid = result.BSSID;
        a(result);
    }

    /** Takes ssid, capabilities and level from a newer scan of this network. */
    public void a(ScanResult result) {
        ssid = result.SSID;
        capabilities = result.capabilities;
        level = result.level;
    }

    public String a() {
        return bssid;
    }

    public String b() {
        return ssid;
    }

    public String c() {
        return capabilities;
    }

    /** Signal level in dBm. */
    public int d() {
        return level;
    }

    public com.evtatra.publics.wifi.b.b.e e() {
        return source;
    }

    public void a(com.evtatra.publics.wifi.b.b.e source) {
        this.source = source;
    }

    /** Result of the internet check while connected. */
    public a i() {
        return check;
    }

    public void a(a check) {
        this.check = check;
    }

    /** True while this is the network the device is connected to. */
    public boolean j() {
        com.evtatra.publics.wifi.a.c manager = com.evtatra.publics.wifi.a.c.c();
        return equals(manager.g()) && a(manager.f()) == com.evtatra.publics.wifi.b.b.b.CONNECTED;
    }

    /** Share the password once connected with internet. */
    public void a(boolean share) {
        this.share = share;
    }

    public boolean k() {
        return share;
    }

    /** Where the password of this connect came from. */
    public void a(d origin) {
        this.origin = origin;
    }

    public d l() {
        return origin;
    }

    /** The password to share, or null. */
    public String h() {
        return null;
    }

    /** The configuration to join this network with. */
    public abstract WifiConfiguration m();

    /** A configuration with the quoted ssid and the bssid. */
    protected WifiConfiguration n() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = q(ssid);
        config.BSSID = bssid;
        return config;
    }

    protected static String q(String text) {
        return "\"" + text + "\"";
    }

    /** CONNECTED for the connected states, else DISCONNECTED. */
    public static com.evtatra.publics.wifi.b.b.b a(com.evtatra.publics.wifi.b.b.c state) {
        if (state != null) {
            switch (state) {
                case CONNECTED:
                case CONNECTED_GOOD:
                case CONNECTED_BLOCK:
                case CONNECTED_AUTH_DO:
                case CONNECTED_AUTH_NO:
                    return com.evtatra.publics.wifi.b.b.b.CONNECTED;
                default:
                    break;
            }
        }
        return com.evtatra.publics.wifi.b.b.b.DISCONNECTED;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b && Objects.equals(bssid, ((b) o).bssid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bssid);
    }

    @Override
    public int compareTo(b other) {
        return Integer.compare(other.level, level);
    }
}
