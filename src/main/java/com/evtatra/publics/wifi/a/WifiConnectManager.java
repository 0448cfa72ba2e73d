package com.evtatra.publics.wifi.a;

import static com.evtatra.publics.wifi.b.b.ConnectState.*;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.evtatra.publics.wifi.IWifiStateListener;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.CheckResult;
import com.evtatra.publics.wifi.b.b.ConnectPasswordSource;
import com.evtatra.publics.wifi.b.b.ConnectState;
import com.evtatra.publics.wifi.b.b.ConnectStatus;
import com.evtatra.universal.WiFiApp;
import com.evtatra.universal.core.controller.SPController;
import com.evtatra.universal.core.manager.ThreadPoolManager;
import com.evtatra.universal.utils.CommunicateFunction;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Connect manager. Joins networks through the device, then learns every state from the device's
 * broadcasts (through WifiStateDispatcher) and tells both listeners on the main thread. After
 * CONNECTED it checks the internet: CONNECTED_GOOD, CONNECTED_AUTH_DO (a login page) or
 * CONNECTED_BLOCK. A connect not made in 30 s ends as CONNECTED_TIME_OUT.
 */
public class WifiConnectManager implements IWifiStateListener {

    private static WifiConnectManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IConnectCallBack listener;
    private IConnectCallBack second;
    private volatile BaseWifi current;
    private volatile ConnectState state = DISCONNECTED;
    /** The network of a DISCONNECTED that reached no listener (the screen away), given again by readCurrentConnection(). */
    private BaseWifi missed;
    /** The network a connect is in progress for; started once the device reported a step of it. */
    private BaseWifi target;
    private boolean started;
    /**
     * The configuration added for the connect not yet made, or -1; WifiFactory does not count it as
     * saved.
     */
    volatile int addedId = -1;
    private int checkId;
    private int joinId;

    public static synchronized WifiConnectManager getInstance() {
        if (instance == null) {
            instance = new WifiConnectManager();
            WifiStateDispatcher.getInstance().addListener(instance);
        }
        return instance;
    }

    public void setCallBack(IConnectCallBack listener) {
        this.listener = listener;
    }

    /** A second listener (the occupy dialog); null detaches it. */
    public void setSecondCallBack(IConnectCallBack listener) {
        second = listener;
    }

    /** Connects with the network's own password, replacing any saved configuration of it. */
    public void connect(BaseWifi wifi) {
        if (wifi == null) {
            return;
        }
        WifiConfiguration saved = WifiConfigManager.getInstance().getSavedConfig(wifi.getBssid(), wifi.getSsid());
        if (saved != null) {
            WifiDevice.getInstance().removeNetwork(saved.networkId);
        }
        int id = WifiDevice.getInstance().getWifiManager().addNetwork(wifi.createConfig());
        join(wifi, id, id);
    }

    /** Connects with a saved configuration. */
    public void connect(BaseWifi wifi, WifiConfiguration config) {
        join(wifi, config.networkId, -1);
    }

    /** Takes the ChinaNet network as the connect in progress (ChinaNetManager joins it); null drops it. */
    public void setChinaNetTarget(BaseWifi wifi) {
        target = wifi;
        started = false;
        addedId = -1;
    }

    public void disconnect() {
        target = null;
        WifiDevice.getInstance().disconnect();
    }

    /**
     * Reads the device's current connection when no connect is in progress. A connected network the
     * device has left meanwhile is DISCONNECTED, as its broadcast gives, whether unheard or heard with
     * no listener.
     */
    public void readCurrentConnection() {
        WifiInfo info = WifiDevice.getInstance().getConnectionInfo();
        if (target != null) {
            return;
        }
        BaseWifi wifi = info == null || info.getSupplicantState() != SupplicantState.COMPLETED ? null : device();
        if (current != null && isOn(state) && !current.equals(wifi)) {
            disconnected();
        } else if (wifi == null && missed != null) {
            report(missed, DISCONNECTED);
        }
        if (wifi != null && !(wifi.equals(current) && isOn(state))) {
            onConnected(wifi);
        }
    }

    public ConnectState getState() {
        return state;
    }

    public BaseWifi getCurrentWifi() {
        return current;
    }

    private void join(BaseWifi wifi, int networkId, int added) {
        if (networkId == -1) {
            report(wifi, FAIL);
            return;
        }
        target = wifi;
        started = false;
        addedId = added;
        wifi.setCheckResult(CheckResult.NONE);
        WifiManager manager = WifiDevice.getInstance().getWifiManager();
        manager.enableNetwork(networkId, true);
        manager.reconnect();
        final int id = ++joinId;
        handler.postDelayed(() -> {
            if (id == joinId && target == wifi) {
                end(wifi, CONNECTED_TIME_OUT);
            }
        }, 30000);
    }

    @Override
    public void onWifiStateChange(int wifiState) {
    }

    @Override
    public void onWifiScanResult() {
    }

    @Override
    public void onWifiSupplicantChange(SupplicantState supplicantState, int error) {
        if (error == WifiManager.ERROR_AUTHENTICATING && target != null) {
            if (addedId != -1) {
                WifiDevice.getInstance().removeNetwork(addedId);
            }
            end(target, PASSWORD_ERROR);
        }
    }

    /**
     * A step is about the connect in progress, else the device's network. A DISCONNECTED before
     * the first step of a connect is the previous network leaving: it is reported for the new one,
     * which stays in progress.
     */
    @Override
    public void onWifiConnectChange(NetworkInfo networkInfo) {
        ConnectState step = map(networkInfo.getDetailedState());
        if (step == null) {
            return;
        }
        if (step == DISCONNECTED) {
            disconnected();
            return;
        }
        BaseWifi wifi = target != null ? target : device();
        if (wifi == null) {
            wifi = current;
        }
        if (wifi == null) {
            return;
        }
        if (step == FAIL) {
            end(wifi, FAIL);
        } else if (step == CONNECTED) {
            if (target != null || !wifi.equals(current) || !isOn(state)) {
                onConnected(wifi);
            }
        } else {
            started = true;
            current = wifi;
            state = step;
            report(wifi, step);
        }
    }

    private void disconnected() {
        BaseWifi wifi = target != null ? target : current;
        if (started) {
            target = null;
        }
        current = null;
        state = DISCONNECTED;
        if (wifi != null) {
            report(wifi, DISCONNECTED);
        }
    }

    private void end(BaseWifi wifi, ConnectState step) {
        target = null;
        current = null;
        state = step;
        report(wifi, step);
    }

    private void onConnected(final BaseWifi wifi) {
        target = null;
        addedId = -1;
        current = wifi;
        state = CONNECTED;
        wifi.setCheckResult(CheckResult.NONE);
        WiFiApp.setConnectedBssid(wifi.getBssid());
        report(wifi, CONNECTED);
        final int id = ++checkId;
        final String url = SPController.getInstance().getValue("check_url", "http://clients3.google.com/generate_204");
        ThreadPoolManager.getInstance().execute(() -> {
            ConnectState result = probe(url);
            handler.post(() -> {
                if (id == checkId && wifi.equals(current) && state == CONNECTED) {
                    checked(wifi, result);
                }
            });
        });
    }

    /** Keeps the check result; a password the user typed and chose to share is shared. */
    private void checked(BaseWifi wifi, ConnectState result) {
        wifi.setCheckResult(result == CONNECTED_GOOD ? CheckResult.GOOD : result == CONNECTED_BLOCK ? CheckResult.BLOCK : CheckResult.AUTH);
        state = result;
        String password = wifi.getPassword();
        if (result == CONNECTED_GOOD && wifi.isShare() && wifi.getConnectPasswordSource() == ConnectPasswordSource.FROM_USER && password != null && !password.isEmpty()) {
            CommunicateFunction.GetInstance().AddShareWiFiPassword(wifi.getBssid(), wifi.getSsid(), wifi.getCapabilities(), "", password, "1");
        }
        report(wifi, result);
    }

    private static ConnectState probe(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setUseCaches(false);
            try {
                return connection.getResponseCode() == 204 ? CONNECTED_GOOD : CONNECTED_AUTH_DO;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return CONNECTED_BLOCK;
        }
    }

    private void report(final BaseWifi wifi, final ConnectState step) {
        handler.post(() -> {
            IConnectCallBack first = listener;
            IConnectCallBack other = second;
            if (first != null) {
                missed = null;
                first.callBack(wifi, step);
            } else if (step == DISCONNECTED) {
                missed = wifi;
            }
            if (other != null) {
                other.callBack(wifi, step);
            }
        });
    }

    private static boolean isOn(ConnectState step) {
        return BaseWifi.getStatus(step) == ConnectStatus.CONNECTED;
    }

    /** The network of the device's connection info, or null. */
    private static BaseWifi device() {
        WifiInfo info = WifiDevice.getInstance().getConnectionInfo();
        String bssid = info == null ? null : info.getBSSID();
        BaseWifi wifi = WifiFactory.getInstance().getWifi(bssid);
        List<ScanResult> results = WifiDevice.getInstance().getScanResults();
        if (wifi == null && bssid != null && results != null) {
            for (ScanResult result : results) {
                if (bssid.equalsIgnoreCase(result.BSSID)) {
                    return WifiFactory.getInstance().getWifi(result);
                }
            }
        }
        return wifi;
    }

    /** The connect state of a broadcast step, or null for steps that are not followed. */
    static ConnectState map(NetworkInfo.DetailedState detailedState) {
        switch (detailedState) {
            case CONNECTING:
                return CONNECTING;
            case AUTHENTICATING:
                return AUTHENTICATING;
            case OBTAINING_IPADDR:
                return OBTAINING_IPADDR;
            case CONNECTED:
                return CONNECTED;
            case FAILED:
                return FAIL;
            case DISCONNECTED:
                return DISCONNECTED;
            default:
                return null;
        }
    }
}
