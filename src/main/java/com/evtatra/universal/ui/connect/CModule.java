package com.evtatra.universal.ui.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.a.c;
import com.evtatra.publics.wifi.a.u_2;
import com.evtatra.publics.wifi.b.a.b;
import com.evtatra.publics.wifi.b.b.e;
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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<b> lockWifiList;
    private TextView tvName;
    private TextView tvStatus;
    private QueryWiFiProgressBar pbQuery;
    private b wifi;

    public CModule(Context context, View view) {
        super(context, view);
    }

    @Override
    public void init() {
        tvName = (TextView) moduleView.findViewById(R.id.tvConnectName);
        tvStatus = (TextView) moduleView.findViewById(R.id.tvConnectStatus);
        pbQuery = (QueryWiFiProgressBar) moduleView.findViewById(R.id.pbQuery);
        moduleView.setOnClickListener(v -> send(ConnectFragment.MSG_CONNECT_OPEN_CLOSE_DIALOG, null));
        moduleView.findViewById(R.id.btnConnectDetail).setOnClickListener(
                v -> send(ConnectFragment.MSG_CONNECT_DETAIL_WIFI, wifi));
    }

    /** Shows the device's connection when nothing was reported yet. */
    @Override
    public void onResume() {
        b current = c.c().g();
        if (wifi == null && current != null && b.a(c.c().f()) == com.evtatra.publics.wifi.b.b.b.CONNECTED) {
            show(current, "已连接");
        }
    }

    public void setLockWifiList(List<b> list) {
        lockWifiList = list;
    }

    public String GetCurrentWiFiName() {
        return wifi == null ? "" : wifi.b();
    }

    private void show(b network, String status) {
        wifi = network;
        tvName.setText(network.b());
        tvStatus.setText(status);
    }

    public void handleAuthenticating(b network) {
        show(network, "正在连接…");
    }

    public void handleObtainIp(b network) {
        show(network, "正在获取IP地址…");
    }

    public void handleConnected(b network) {
        show(network, "已连接");
        ConnectRecordManager.getInstance().connectToRecord(network.a(), network.b());
    }

    public void handleFail(b network) {
        show(network, "连接失败");
    }

    public void handleDisconnected(b network) {
        show(network, "已断开");
    }

    /**
     * A refused password of the servers is no longer theirs: the network, and the one the lists keep
     * for its bssid when it is a copy from a detail screen, is locked again, in lists rebuilt after.
     */
    public void handlePasswordError(b network) {
        if (network.e() == e.FROM_NETWORK) {
            network.a(e.FROM_NEAR);
            b kept = com.evtatra.publics.wifi.a.b.a().a(network.a());
            if (kept != null) {
                kept.a(e.FROM_NEAR);
            }
            send(ConnectFragment.MSG_UPDATE_LIST, null);
        }
        show(network, "密码错误");
        send(ConnectFragment.MSG_PASSWORD_ERROR, network);
    }

    /** A WEP/PSK network whose password nobody shared yet can be occupied (11), else 9. */
    public void handleConnectedGood(b network) {
        show(network, "已连接，可以上网");
        int type = u_2.a(network.c());
        boolean occupiable = (type == 1 || type == 2)
                && !CommunicateFunction.GetInstance().QueryOccupied(network.a(), network.b());
        send(occupiable ? ConnectFragment.MSG_CONNECT_OCCUPIED : ConnectFragment.MSG_CONNECT_GOOD, network);
    }

    public void handleConnectedBlock(b network) {
        show(network, "已连接，但无法访问互联网");
    }

    public void handleConnectedAuth(b network) {
        show(network, "已连接，需要登录认证");
        send(ConnectFragment.MSG_CONNECT_NEED_AUTH, network);
    }

    public void handleWftCheckOpenid(b network, String desc) {
        show(network, desc);
    }

    public void handleWftConnecting(b network, String desc) {
        show(network, desc);
    }

    public void handleWftAuthenticating(b network, String desc) {
        show(network, desc);
    }

    public void handleWftObtainIpaddr(b network, String desc) {
        show(network, desc);
    }

    /** ChinaNet gives free internet: the panel opens as for MSG_CONNECT_GOOD, with its 断开. */
    public void handleWftConnected(b network, String desc) {
        show(network, desc);
        ConnectRecordManager.getInstance().connectToRecord(network.a(), network.b());
        send(ConnectFragment.MSG_CONNECT_GOOD, network);
    }

    public void handleWftFailed(b network, String desc) {
        show(network, desc);
    }

    public void handleWftDisconnected(b network, String desc) {
        show(network, desc);
    }

    /** No free network around: a hint, while the panel shows no network. */
    public void handleNoneFree() {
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
        if (NetworkUtil.getNetworkState() == 0) {
            send(ConnectFragment.MSG_FORCE_QUERY_FAILED, null);
            return;
        }
        pbQuery.setTimeOutListener(this);
        pbQuery.startAnim();
        final List<b> list = lockWifiList == null ? new ArrayList<b>() : new ArrayList<b>(lockWifiList);
        ThreadPoolManager.getInstance().execute(() -> {
            int what = ConnectFragment.MSG_FORCE_QUERY;
            try {
                for (b network : list) {
                    String pwd = CommunicateFunction.GetInstance().QueryWiFiPassword(network.a(), network.b(), "", "");
                    if (!CommonUtil.isEmpty(pwd) && u_2.a(network.c()) != 3) {
                        network.a(e.FROM_NETWORK);
                    }
                }
            } catch (Exception ex) {
                what = ConnectFragment.MSG_FORCE_QUERY_FAILED;
            }
            final int result = what;
            handler.post(() -> send(result, null));
        });
    }

    public void ForceQueryFinish() {
        pbQuery.Stop();
    }

    @Override
    public void thirdStageTimeOut() {
        send(ConnectFragment.MSG_PROGRESS_END, null);
    }
}
