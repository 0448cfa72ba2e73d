package com.evtatra.universal.utils;

import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.CheckResult;
import com.evtatra.publics.wifi.b.b.ConnectStatus;

/**
 * 连接状态管理类
 */

public class ConnectManagerUtil {
    /**
     * 尝试后连接失败 执行断开链接
     */
    public static void disconnectBlock() {
        // Acts only when the status derived from WifiConnectManager's getState() is CONNECTED, a
        // current entry exists, and its getCheckResult() is BLOCK.
        BaseWifi wifiAdmin = WifiConnectManager.getInstance().getCurrentWifi();
        if (BaseWifi.getStatus(WifiConnectManager.getInstance().getState()) == ConnectStatus.CONNECTED){
            if (wifiAdmin == null) {
                return;
            }
            if (wifiAdmin.getCheckResult() == CheckResult.BLOCK){
                WifiDevice.getInstance().disconnect();
            }
        }
    }
}
