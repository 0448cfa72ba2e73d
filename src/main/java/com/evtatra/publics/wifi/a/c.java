package com.evtatra.publics.wifi.a;

import static com.evtatra.publics.wifi.b.b.c.*;

import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.evtatra.publics.wifi.b.a.b;
import com.evtatra.publics.wifi.b.b.a;
import com.evtatra.publics.wifi.b.b.d;
import com.evtatra.publics.wifi.b_2;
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
 * broadcasts (through s) and tells both listeners on the main thread. After CONNECTED it checks
 * the internet: CONNECTED_GOOD, CONNECTED_AUTH_DO (a login page) or CONNECTED_BLOCK. A connect not
 * made in 30 s ends as CONNECTED_TIME_OUT.
 */
public class c implements b_2 {

    private static c instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private g listener;
    private g second;
    private volatile b current;
    private volatile com.evtatra.publics.wifi.b.b.c state = DISCONNECTED;
    /** The network of a DISCONNECTED that reached no listener (the screen away), given again by e(). */
    private b missed;
    /** The network a connect is in progress for; started once the device reported a step of it. */
    private b target;
    private boolean started;
    /** The configuration added for the connect not yet made, or -1; b does not count it as saved. */
    volatile int addedId = -1;
    private int checkId;
    private int joinId;

    public static synchronized c c() {
        if (instance == null) {
            instance = new c();
            s.a().a(instance);
        }
        return instance;
    }

    public void a(g listener) {
        this.listener = listener;
    }

    /** A second listener (the occupy dialog); null detaches it. */
    public void c(g listener) {
        second = listener;
    }

    /** Connects with the network's own password, replacing any saved configuration of it. */
    public void a(b wifi) {
        if (wifi == null) {
            return;
        }
        WifiConfiguration saved = u_2.a().a(wifi.a(), wifi.b());
        if (saved != null) {
            t.a().a(saved.networkId);
        }
        int id = t.a().f().addNetwork(wifi.m());
        join(wifi, id, id);
    }

    /** Connects with a saved configuration. */
    public void a(b wifi, WifiConfiguration config) {
        join(wifi, config.networkId, -1);
    }

    /** Takes the ChinaNet network as the connect in progress (o joins it); null drops it. */
    public void b(b wifi) {
        target = wifi;
        started = false;
        addedId = -1;
    }

    public void d() {
        target = null;
        t.a().c();
    }

    /**
     * Reads the device's current connection when no connect is in progress. A connected network the
     * device has left meanwhile is DISCONNECTED, as its broadcast gives, whether unheard or heard with
     * no listener.
     */
    public void e() {
        WifiInfo info = t.a().g();
        if (target != null) {
            return;
        }
        b wifi = info == null || info.getSupplicantState() != SupplicantState.COMPLETED ? null : device();
        if (current != null && isOn(state) && !current.equals(wifi)) {
            disconnected();
        } else if (wifi == null && missed != null) {
            report(missed, DISCONNECTED);
        }
        if (wifi != null && !(wifi.equals(current) && isOn(state))) {
            onConnected(wifi);
        }
    }

    public com.evtatra.publics.wifi.b.b.c f() {
        return state;
    }

    public b g() {
        return current;
    }

    private void join(b wifi, int networkId, int added) {
        if (networkId == -1) {
            report(wifi, FAIL);
            return;
        }
        target = wifi;
        started = false;
        addedId = added;
        wifi.a(a.NONE);
        WifiManager manager = t.a().f();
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
                t.a().a(addedId);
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
        com.evtatra.publics.wifi.b.b.c step = map(networkInfo.getDetailedState());
        if (step == null) {
            return;
        }
        if (step == DISCONNECTED) {
            disconnected();
            return;
        }
        b wifi = target != null ? target : device();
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
        b wifi = target != null ? target : current;
        if (started) {
            target = null;
        }
        current = null;
        state = DISCONNECTED;
        if (wifi != null) {
            report(wifi, DISCONNECTED);
        }
    }

    private void end(b wifi, com.evtatra.publics.wifi.b.b.c step) {
        target = null;
        current = null;
        state = step;
        report(wifi, step);
    }

    private void onConnected(final b wifi) {
        target = null;
        addedId = -1;
        current = wifi;
        state = CONNECTED;
        wifi.a(a.NONE);
        WiFiApp.a(wifi.a());
        report(wifi, CONNECTED);
        final int id = ++checkId;
        final String url = SPController.getInstance().getValue("check_url", "http://clients3.google.com/generate_204");
        ThreadPoolManager.getInstance().execute(() -> {
            com.evtatra.publics.wifi.b.b.c result = probe(url);
            handler.post(() -> {
                if (id == checkId && wifi.equals(current) && state == CONNECTED) {
                    checked(wifi, result);
                }
            });
        });
    }

    /** Keeps the check result; a password the user typed and chose to share is shared. */
    private void checked(b wifi, com.evtatra.publics.wifi.b.b.c result) {
        wifi.a(result == CONNECTED_GOOD ? a.GOOD : result == CONNECTED_BLOCK ? a.BLOCK : a.AUTH);
        state = result;
        String password = wifi.h();
        if (result == CONNECTED_GOOD && wifi.k() && wifi.l() == d.FROM_USER && password != null && !password.isEmpty()) {
            CommunicateFunction.GetInstance().AddShareWiFiPassword(wifi.a(), wifi.b(), wifi.c(), "", password, "1");
        }
        report(wifi, result);
    }

    private static com.evtatra.publics.wifi.b.b.c probe(String url) {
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

    private void report(final b wifi, final com.evtatra.publics.wifi.b.b.c step) {
        handler.post(() -> {
            g first = listener;
            g other = second;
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

    private static boolean isOn(com.evtatra.publics.wifi.b.b.c step) {
        return b.a(step) == com.evtatra.publics.wifi.b.b.b.CONNECTED;
    }

    /** The network of the device's connection info, or null. */
    private static b device() {
        WifiInfo info = t.a().g();
        String bssid = info == null ? null : info.getBSSID();
        b wifi = com.evtatra.publics.wifi.a.b.a().a(bssid);
        List<ScanResult> results = t.a().e();
        if (wifi == null && bssid != null && results != null) {
            for (ScanResult result : results) {
                if (bssid.equalsIgnoreCase(result.BSSID)) {
                    return com.evtatra.publics.wifi.a.b.a().a(result);
                }
            }
        }
        return wifi;
    }

    /** The connect state of a broadcast step, or null for steps that are not followed. */
    static com.evtatra.publics.wifi.b.b.c map(NetworkInfo.DetailedState detailedState) {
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
