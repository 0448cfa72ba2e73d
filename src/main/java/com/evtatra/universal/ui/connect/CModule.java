/*
 * Drives the current-connection panel: the public handle methods are called as the connection
 * state changes, and each shows the network and a status line through show, which also keeps the
 * network in wifi. Some also send messages through the BaseModule callback for a refused password,
 * working internet or a login portal. QueryNetwork copies the list from setLockWifiList, queries
 * it on a pool thread and posts the result back to the main thread. init must run before onResume
 * or any handler, since they write to the views it looks up.
 */
package com.evtatra.universal.ui.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.a.WifiConfigManager;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiFactory;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.ConnectStatus;
import com.evtatra.publics.wifi.b.b.PasswordSource;
import com.evtatra.universal.core.manager.ConnectRecordManager;
import com.evtatra.universal.core.manager.ThreadPoolManager;
import com.evtatra.universal.ui.base.BaseModule;
import com.evtatra.universal.utils.CommonUtil;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.utils.NetworkUtil;
import com.evtatra.universal.widget.progressbar.IProgressTimeout;
import com.evtatra.universal.widget.progressbar.QueryWiFiProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The current-connection panel: the network in use, its state, and the query for shared passwords.
 */
public class CModule extends BaseModule implements IProgressTimeout {

    /**
     * Bound to the main looper so the result of QueryNetwork reaches send on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be null; QueryNetwork then queries nothing and still reports MSG_FORCE_QUERY.
     */
    private List<BaseWifi> lockWifiList;
    private TextView tvName;
    private TextView tvStatus;
    private QueryWiFiProgressBar pbQuery;
    /**
     * Last network passed to show; null until then, which is how onResume and handleNoneFree tell
     * that nothing was reported yet.
     */
    private BaseWifi wifi;

    public CModule(Context context, View view) {
        super(context, view);
    }

    @Override
    public void init() {
        tvName = (TextView) moduleView.findViewById(R.id.tvConnectName);
        tvStatus = (TextView) moduleView.findViewById(R.id.tvConnectStatus);
        pbQuery = (QueryWiFiProgressBar) moduleView.findViewById(R.id.pbQuery);
        moduleView.setOnClickListener(v -> send(ConnectFragment.MSG_CONNECT_OPEN_CLOSE_DIALOG, null));
        // The detail button sends the network shown at click time, null if none was shown yet.
        moduleView.findViewById(R.id.btnConnectDetail).setOnClickListener(
                v -> send(ConnectFragment.MSG_CONNECT_DETAIL_WIFI, wifi));
    }

    /** Shows the device's connection when nothing was reported yet. */
    @Override
    public void onResume() {
        BaseWifi current = WifiConnectManager.getInstance().getCurrentWifi();
        // Only fills an empty panel, and only with a connected network; once a handler has shown
        // one, its status is kept.
        if (wifi == null && current != null && BaseWifi.getStatus(WifiConnectManager.getInstance().getState()) == ConnectStatus.CONNECTED) {
            show(current, "已连接");
        }
    }

    public void setLockWifiList(List<BaseWifi> list) {
        lockWifiList = list;
    }

    public String GetCurrentWiFiName() {
        return wifi == null ? "" : wifi.getSsid();
    }

    /**
     * Every handler goes through here, so the detail button and GetCurrentWiFiName follow the
     * latest network.
     */
    private void show(BaseWifi network, String status) {
        wifi = network;
        tvName.setText(network.getSsid());
        tvStatus.setText(status);
    }

    public void handleAuthenticating(BaseWifi network) {
        show(network, "正在连接…");
    }

    public void handleObtainIp(BaseWifi network) {
        show(network, "正在获取IP地址…");
    }

    public void handleConnected(BaseWifi network) {
        show(network, "已连接");
        ConnectRecordManager.getInstance().connectToRecord(network.getBssid(), network.getSsid());
    }

    public void handleFail(BaseWifi network) {
        show(network, "连接失败");
    }

    public void handleDisconnected(BaseWifi network) {
        show(network, "已断开");
    }

    /**
     * A refused password of the servers is no longer theirs: the network, and the one the lists keep
     * for its bssid when it is a copy from a detail screen, is locked again, in lists rebuilt after.
     */
    public void handlePasswordError(BaseWifi network) {
        // Only a server-supplied password is demoted; with any other source the error status and
        // message still go out.
        if (network.getPasswordSource() == PasswordSource.FROM_NETWORK) {
            network.setPasswordSource(PasswordSource.FROM_NEAR);
            // Null when the factory keeps no network for this bssid; then only the passed object
            // changes.
            BaseWifi kept = WifiFactory.getInstance().getWifi(network.getBssid());
            if (kept != null) {
                kept.setPasswordSource(PasswordSource.FROM_NEAR);
            }
            // MSG_UPDATE_LIST goes out only when a source actually changed.
            send(ConnectFragment.MSG_UPDATE_LIST, null);
        }
        show(network, "密码错误");
        send(ConnectFragment.MSG_PASSWORD_ERROR, network);
    }

    /** A WEP/PSK network whose password nobody shared yet can be occupied (11), else 9. */
    public void handleConnectedGood(BaseWifi network) {
        show(network, "已连接，可以上网");
        int type = WifiConfigManager.getSecurityType(network.getCapabilities());
        // Type 2 with QueryOccupied false gives MSG_CONNECT_OCCUPIED; type 3, or a true answer,
        // gives MSG_CONNECT_GOOD. Because of the &&, QueryOccupied is only called for types 1 and
        // 2.
        boolean occupiable = (type == 1 || type == 2)
                && !CommunicateFunction.GetInstance().QueryOccupied(network.getBssid(), network.getSsid());
        send(occupiable ? ConnectFragment.MSG_CONNECT_OCCUPIED : ConnectFragment.MSG_CONNECT_GOOD, network);
    }

    public void handleConnectedBlock(BaseWifi network) {
        show(network, "已连接，但无法访问互联网");
    }

    public void handleConnectedAuth(BaseWifi network) {
        show(network, "已连接，需要登录认证");
        send(ConnectFragment.MSG_CONNECT_NEED_AUTH, network);
    }

    public void handleWftCheckOpenid(BaseWifi network, String desc) {
        show(network, desc);
    }

    public void handleWftConnecting(BaseWifi network, String desc) {
        show(network, desc);
    }

    public void handleWftAuthenticating(BaseWifi network, String desc) {
        show(network, desc);
    }

    public void handleWftObtainIpaddr(BaseWifi network, String desc) {
        show(network, desc);
    }

    /** ChinaNet gives free internet: the panel opens as for MSG_CONNECT_GOOD, with its 断开. */
    public void handleWftConnected(BaseWifi network, String desc) {
        show(network, desc);
        // Recorded like handleConnected, unlike the other Wft handlers, which only show.
        ConnectRecordManager.getInstance().connectToRecord(network.getBssid(), network.getSsid());
        send(ConnectFragment.MSG_CONNECT_GOOD, network);
    }

    public void handleWftFailed(BaseWifi network, String desc) {
        show(network, desc);
    }

    public void handleWftDisconnected(BaseWifi network, String desc) {
        show(network, desc);
    }

    /** No free network around: a hint, while the panel shows no network. */
    public void handleNoneFree() {
        // Once any network was shown the status line keeps its state text instead of this hint.
        if (wifi == null) {
            tvStatus.setText("附近没有免费WiFi，下拉列表可查询WiFi密码");
        }
    }

    /**
     * Asks the servers for each locked network's password in the background, with the progress
     * bar running; those they know, EAP ones aside, become FROM_NETWORK. Then sends MSG_FORCE_QUERY, or
     * MSG_FORCE_QUERY_FAILED without a connection or on an error.
     */
    public void QueryNetwork() {
        // A state of 0 fails at once, before the progress bar starts, so there is nothing to stop.
        if (NetworkUtil.getNetworkState() == 0) {
            send(ConnectFragment.MSG_FORCE_QUERY_FAILED, null);
            return;
        }
        pbQuery.setTimeOutListener(this);
        pbQuery.startAnim();
        // A shallow copy: later setLockWifiList calls don't change the loop, but the BaseWifi
        // objects are shared, so source changes show in the caller's lists.
        final List<BaseWifi> list = lockWifiList == null ? new ArrayList<BaseWifi>() : new ArrayList<BaseWifi>(lockWifiList);
        ThreadPoolManager.getInstance().execute(() -> {
            int what = ConnectFragment.MSG_FORCE_QUERY;
            try {
                for (BaseWifi network : list) {
                    // One server query per network, in list order, on the pool thread.
                    String pwd = CommunicateFunction.GetInstance().QueryWiFiPassword(network.getBssid(), network.getSsid(), "", "");
                    // A password for a type 3 network is ignored and leaves its source as it was;
                    // so is an empty answer.
                    if (!CommonUtil.isEmpty(pwd) && WifiConfigManager.getSecurityType(network.getCapabilities()) != 3) {
                        network.setPasswordSource(PasswordSource.FROM_NETWORK);
                    }
                }
            } catch (Exception ex) {
                // An exception ends the loop; networks updated before it keep FROM_NETWORK.
                what = ConnectFragment.MSG_FORCE_QUERY_FAILED;
            }
            final int result = what;
            // send and its callback run on the main thread, not the pool thread.
            handler.post(() -> send(result, null));
        });
    }

    public void ForceQueryFinish() {
        // QueryNetwork never stops the bar itself, not even on failure; this does.
        pbQuery.Stop();
    }

    @Override
    public void thirdStageTimeOut() {
        send(ConnectFragment.MSG_PROGRESS_END, null);
    }
}
