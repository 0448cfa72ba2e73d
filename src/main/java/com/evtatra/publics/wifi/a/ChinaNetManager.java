/*
 * Connects to the network whose ssid isChinaNet matches, but only after the logged-in account is
 * found to have time left online, and relays each join step with a description to one
 * IWftCallBack. connect checks the account, then hands the join to WifiConnectManager. The
 * device's steps come back through WifiStateDispatcher into onWifiConnectChange. active names the
 * network being followed, and started and joined track how far it got, so stopConnect, disconnect
 * and readCurrentConnection can clear or restore it. Every report is posted to the main looper.
 */
package com.evtatra.publics.wifi.a;

import static com.evtatra.publics.wifi.b.b.ConnectState.*;

import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.os.Handler;
import android.os.Looper;

import com.evtatra.publics.wifi.IWifiStateListener;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.ConnectState;
import com.evtatra.universal.WiFiApp;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.utils.CommunicateFunction;
import com.google.gson.Gson;

/**
 * ChinaNet. Its portal cannot be had, so a connect checks that the logged-in account has time left,
 * then joins the open AP through WifiConnectManager and tells the listener each step with a
 * description, on the main thread.
 */
public class ChinaNetManager implements IWifiStateListener {

    private static ChinaNetManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IWftCallBack listener;
    /** The ChinaNet network being joined or connected, else null. */
    private volatile BaseWifi active;
    /**
     * Turns true on the first followed step of a join; until then a DISCONNECTED belongs to the
     * network being left and is not reported.
     */
    private boolean started;
    /**
     * Turns true on CONNECTED; once it is set, stopConnect leaves the network followed.
     */
    private boolean joined;

    /**
     * Registers with the dispatcher only when it first makes the instance, so broadcasts reach the
     * manager once anything has asked for it.
     */
    public static synchronized ChinaNetManager getInstance() {
        if (instance == null) {
            instance = new ChinaNetManager();
            WifiStateDispatcher.getInstance().addListener(instance);
        }
        return instance;
    }

    public void setCallBack(IWftCallBack listener) {
        this.listener = listener;
    }

    public boolean isChinaNet(BaseWifi wifi) {
        return wifi != null && "ChinaNet".equals(wifi.getSsid());
    }

    public void connect(BaseWifi wifi) {
        active = wifi;
        // Reset before anything else, so steps of an earlier join cannot count for this one.
        started = false;
        joined = false;
        report(wifi, WFT_CHECK_OPENID, "正在验证账号");
        // Runs on the calling thread, before the device is asked to join anything.
        String failure = checkAccount();
        if (failure != null) {
            active = null;
            // On refusal the connect manager's in-progress network is dropped too, and the device
            // is never asked to join.
            WifiConnectManager.getInstance().setChinaNetTarget(null);
            report(wifi, FAIL, failure);
            return;
        }
        WifiConnectManager.getInstance().connect(wifi);
    }

    /** Stops a ChinaNet connect in progress. */
    public void stopConnect() {
        if (!joined) {
            active = null;
        }
    }

    /** Disconnects ChinaNet. */
    public void disconnect() {
        // With nothing followed, the connect manager's current network is used, so a disconnect is
        // reported only when that network has the matching ssid.
        BaseWifi wifi = active != null ? active : WifiConnectManager.getInstance().getCurrentWifi();
        active = null;
        joined = false;
        WifiDevice.getInstance().disconnect();
        if (isChinaNet(wifi)) {
            report(wifi, WFT_DISCONNECT_RESULT, "已断开ChinaNet");
        }
    }

    public BaseWifi getActiveWifi() {
        return active;
    }

    /** Reads the device's ChinaNet connection from WifiConnectManager. */
    public void readCurrentConnection() {
        BaseWifi wifi = WifiConnectManager.getInstance().getCurrentWifi();
        if (isChinaNet(wifi) && wifi.isConnected()) {
            active = wifi;
            // Setting both flags lets a later DISCONNECTED of this network be reported and keeps
            // stopConnect from dropping it.
            started = true;
            joined = true;
        } else if (joined) {
            active = null;
            joined = false;
        }
    }

    /** Null when the account may use ChinaNet, else why not. */
    private static String checkAccount() {
        LoginToken token = LoginTokenStore.getCurrentToken(WiFiApp.getContext());
        // A token of type 0 is refused with the login message before any account lookup.
        if (token.getType() == 0) {
            return "请先登录账号";
        }
        String json = CommunicateFunction.GetInstance().GetLoginInformation(token.getId());
        UserInfo info = new Gson().fromJson(json, UserInfo.class);
        // Gson gives null for a null or empty string; a null result or no time left refuses, e.g.
        // a surplus time of 0 returns the time message.
        if (info == null || info.getSurplus_time() <= 0) {
            return "账号剩余上网时长不足";
        }
        return null;
    }

    /** Like WifiConnectManager, a DISCONNECTED before the first step of the join is the previous network leaving. */
    @Override
    public void onWifiConnectChange(NetworkInfo networkInfo) {
        // Read once, so a clear by another call cannot swap the network mid-report; unmapped
        // steps, or steps with nothing followed, are dropped.
        BaseWifi wifi = active;
        ConnectState step = WifiConnectManager.map(networkInfo.getDetailedState());
        if (wifi == null || step == null) {
            return;
        }
        String desc;
        switch (step) {
            case CONNECTING:
                desc = "正在连接ChinaNet";
                break;
            case AUTHENTICATING:
                desc = "正在认证";
                break;
            case OBTAINING_IPADDR:
                desc = "正在获取IP地址";
                break;
            case CONNECTED:
                desc = "已连接ChinaNet";
                joined = true;
                break;
            case FAIL:
                desc = "连接ChinaNet失败";
                // After FAIL nothing more is followed, but this report still names the network.
                active = null;
                break;
            case DISCONNECTED:
            default:
                // A DISCONNECTED before any step of this join is the previous network leaving, so
                // it is dropped and started stays false.
                if (!started) {
                    return;
                }
                desc = "ChinaNet连接已断开";
                active = null;
                joined = false;
                break;
        }
        // Set after the switch, so the first followed step is what starts the join.
        started = true;
        report(wifi, step, desc);
    }

    @Override
    public void onWifiStateChange(int wifiState) {
    }

    @Override
    public void onWifiScanResult() {
    }

    @Override
    public void onWifiSupplicantChange(SupplicantState supplicantState, int error) {
    }

    private void report(final BaseWifi wifi, final ConnectState state, final String desc) {
        // The listener is read when the post runs, so one set or cleared after posting is the one
        // used; with none set nothing is told.
        handler.post(() -> {
            IWftCallBack current = listener;
            if (current != null) {
                current.callBackWft(wifi, state, desc);
            }
        });
    }
}
