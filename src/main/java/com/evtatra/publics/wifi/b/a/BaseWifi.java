package com.evtatra.publics.wifi.b.a;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.b.b.CheckResult;
import com.evtatra.publics.wifi.b.b.ConnectPasswordSource;
import com.evtatra.publics.wifi.b.b.ConnectState;
import com.evtatra.publics.wifi.b.b.ConnectStatus;
import com.evtatra.publics.wifi.b.b.PasswordSource;

import java.io.Serializable;
import java.util.Objects;

/**
 * A scanned network and what the app knows about its password. Equal by bssid; sorted strongest
 * first. Subclasses by security: OpenWifi, WepWifi, PskWifi, EapWifi.
 */
public abstract class BaseWifi implements Serializable, Comparable<BaseWifi> {

    private final String bssid;
    private String ssid;
    private String capabilities;
    private int level;
    private PasswordSource source = PasswordSource.FROM_NEAR;
    private CheckResult check = CheckResult.NONE;
    private boolean share;
    private ConnectPasswordSource origin = ConnectPasswordSource.FROM_UNKNOWN;

    protected BaseWifi(ScanResult result) {
        bssid = result.BSSID;
        update(result);
    }

    /** Takes ssid, capabilities and level from a newer scan of this network. */
    public void update(ScanResult result) {
        ssid = result.SSID;
        capabilities = result.capabilities;
        level = result.level;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    /** Signal level in dBm. */
    public int getLevel() {
        return level;
    }

    public PasswordSource getPasswordSource() {
        return source;
    }

    public void setPasswordSource(PasswordSource source) {
        this.source = source;
    }

    /** Result of the internet check while connected. */
    public CheckResult getCheckResult() {
        return check;
    }

    public void setCheckResult(CheckResult check) {
        this.check = check;
    }

    /** True while this is the network the device is connected to. */
    public boolean isConnected() {
        WifiConnectManager manager = WifiConnectManager.getInstance();
        return equals(manager.getCurrentWifi()) && getStatus(manager.getState()) == ConnectStatus.CONNECTED;
    }

    /** Share the password once connected with internet. */
    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isShare() {
        return share;
    }

    /** Where the password of this connect came from. */
    public void setConnectPasswordSource(ConnectPasswordSource origin) {
        this.origin = origin;
    }

    public ConnectPasswordSource getConnectPasswordSource() {
        return origin;
    }

    /** The password to share, or null. */
    public String getPassword() {
        return null;
    }

    /** The configuration to join this network with. */
    public abstract WifiConfiguration createConfig();

    /** A configuration with the quoted ssid and the bssid. */
    protected WifiConfiguration createBaseConfig() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        config.BSSID = bssid;
        return config;
    }

    protected static String quote(String text) {
        return "\"" + text + "\"";
    }

    /** CONNECTED for the connected states, else DISCONNECTED. */
    public static ConnectStatus getStatus(ConnectState state) {
        if (state != null) {
            switch (state) {
                case CONNECTED:
                case CONNECTED_GOOD:
                case CONNECTED_BLOCK:
                case CONNECTED_AUTH_DO:
                case CONNECTED_AUTH_NO:
                    return ConnectStatus.CONNECTED;
                default:
                    break;
            }
        }
        return ConnectStatus.DISCONNECTED;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseWifi && Objects.equals(bssid, ((BaseWifi) o).bssid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bssid);
    }

    @Override
    public int compareTo(BaseWifi other) {
        return Integer.compare(other.level, level);
    }
}
