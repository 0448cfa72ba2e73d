/*
 * Builds the parameters for a network's detail screen. getExtraParam picks the connected form only
 * when WifiConnectManager reports CONNECTED and the given network's BSSID equals the current
 * network's. Every other case, including a null BSSID or no current network, gets the disconnected
 * form. Both builders copy SSID, BSSID, cipher name and signal level, add counts from
 * ConnectRecordManager, and set activityClass to the matching detail activity.
 */
package com.evtatra.universal.utils;

import android.net.wifi.WifiInfo;

import com.evtatra.publics.wifi.a.WifiConfigManager;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.a.OpenWifi;
import com.evtatra.publics.wifi.b.b.ConnectStatus;
import com.evtatra.publics.wifi.b.b.PasswordSource;
import com.evtatra.universal.core.manager.ConnectRecordManager;
import com.evtatra.universal.model.database.ConnectRecord;
import com.evtatra.universal.param.ExtraParam;
import com.evtatra.universal.param.WifiDisConnectInfoParam;
import com.evtatra.universal.param.WifiInfoParam;
import com.evtatra.universal.ui.activity.WifiConnectInfoActivity;
import com.evtatra.universal.ui.activity.WifiDisConnectInfoActivity;

public class WifiDisUtil {

    /**
     * 根据WIFI类型选择不同的详情页面
     * @param baseWiFi
     * @return
     */
    public static ExtraParam getExtraParam(BaseWifi baseWiFi) {
        // A null network yields null, so callers must handle having no parameters.
        ExtraParam extraParam = null;
        if (baseWiFi == null) {
            return extraParam;
        }

        BaseWifi wiFiConnectAdmin = WifiConnectManager.getInstance().getCurrentWifi();//当前连接的wifi
        ConnectStatus wiFiConnectStatus =  BaseWifi.getStatus( WifiConnectManager.getInstance().getState());//当前连接的wifi连接状态
        // Any status other than CONNECTED sends every network, even the current one, to the
        // disconnected page.
        if (wiFiConnectAdmin != null && wiFiConnectStatus == ConnectStatus.CONNECTED) {
            String currentWiFiMac = baseWiFi.getBssid();
            String WiFiConnectMac = wiFiConnectAdmin.getBssid();
            // Networks are matched by BSSID, not SSID, so two access points sharing one name get
            // different pages.
            if (currentWiFiMac != null && WiFiConnectMac != null && currentWiFiMac.equals(WiFiConnectMac)) {
                extraParam = getWifiInfoParam(baseWiFi);
            }else{
                extraParam = getWifiDisConnectInfoParam(baseWiFi);
            }
        }else {
            extraParam = getWifiDisConnectInfoParam(baseWiFi);
        }

        return extraParam;
    }


    /**
     * 已经连接的WIFI详情页面
     * @param baseWiFi
     * @return
     */
    private static WifiInfoParam getWifiInfoParam(BaseWifi baseWiFi) {
        WifiInfoParam wifiInfoParam = new WifiInfoParam();
        String title = baseWiFi.getSsid();
        String bssid = baseWiFi.getBssid();
        wifiInfoParam.title = title;
        wifiInfoParam.cipher = WifiConfigManager.getSecurityName(baseWiFi.getCapabilities());
        wifiInfoParam.mac = bssid;
        // Fixed status label; the disconnected builder uses a different one.
        wifiInfoParam.connectStatus = "\u5df2\u8fde\u63a5";
        // Both builders pass 101 here, so the two pages report signal on the same scale.
        wifiInfoParam.rssi = WifiDevice.calculateSignalLevel(baseWiFi.getLevel(), 101);
        // A password is shown only for saved entries whose class is not exactly OpenWifi.
        wifiInfoParam.showPwd = !(baseWiFi.getClass() == OpenWifi.class) && baseWiFi.getPasswordSource() == PasswordSource.FROM_SAVE;


        // Uses wifiDisConnectToRecord, while the disconnected page uses getConnectCountToRecord;
        // without a record, count, duration and traffic keep WifiInfoParam's initial values.
        ConnectRecord connectRecord = ConnectRecordManager.getInstance().wifiDisConnectToRecord(bssid, title);
        if (connectRecord != null) {
            wifiInfoParam.connectCount = connectRecord.getConnectCount();
            wifiInfoParam.connectDuration = connectRecord.getConnectDuration();
            wifiInfoParam.connectTraffic = connectRecord.getConnectTraffic();
        }
        //补偿获取ip
        WifiInfo wifiInfo = WifiDevice.getInstance().getConnectionInfo();
        // The IP is filled in only when getConnectionInfo() returns non-null; otherwise it keeps
        // its default.
        if (wifiInfo != null) {
            // getIpAddress returns an int, which IpUtil.long2StringIp turns into the displayed
            // address text.
            wifiInfoParam.ip = IpUtil.long2StringIp(wifiInfo.getIpAddress());
        }

        // Records WifiConnectInfoActivity as the page class; the disconnected builder records
        // WifiDisConnectInfoActivity.
        wifiInfoParam.activityClass = WifiConnectInfoActivity.class;
        return wifiInfoParam;
    }

    /**
     * 未连接的WIFI详情页面
     * @param baseWiFi
     * @return
     */
    private static WifiDisConnectInfoParam getWifiDisConnectInfoParam(BaseWifi baseWiFi) {
        WifiDisConnectInfoParam wifiDisConnectInfoParam = new WifiDisConnectInfoParam();

        String title = baseWiFi.getSsid();
        String bssid = baseWiFi.getBssid();
        wifiDisConnectInfoParam.title = title;
        // The BSSID is stored twice, as bssid and as mac; the connected form sets only mac.
        wifiDisConnectInfoParam.bssid = bssid;
        wifiDisConnectInfoParam.cipher = WifiConfigManager.getSecurityName(baseWiFi.getCapabilities());
        wifiDisConnectInfoParam.mac = bssid;
        wifiDisConnectInfoParam.connectStatus = "\u672a\u8fde\u63a5";
        wifiDisConnectInfoParam.showPwd = !(baseWiFi.getClass() == OpenWifi.class) && baseWiFi.getPasswordSource() == PasswordSource.FROM_SAVE;

        // The source is checked before the class, so a saved OpenWifi entry gets 4. The order is
        // FROM_NETWORK 3, FROM_SAVE 4, OpenWifi 1, anything else 2.
        if (baseWiFi.getPasswordSource() == PasswordSource.FROM_NETWORK) {
            wifiDisConnectInfoParam.wiFiFromType = 3;
        }else if (baseWiFi.getPasswordSource() == PasswordSource.FROM_SAVE) {
            wifiDisConnectInfoParam.wiFiFromType = 4;
        }else if (baseWiFi.getClass() == OpenWifi.class) {
            wifiDisConnectInfoParam.wiFiFromType = 1;
        }else {
            wifiDisConnectInfoParam.wiFiFromType = 2;
        }
        wifiDisConnectInfoParam.rssi = WifiDevice.calculateSignalLevel(baseWiFi.getLevel(), 101);

        ConnectRecord connectRecord = ConnectRecordManager.getInstance().getConnectCountToRecord(bssid, title);
        // Set to 0 explicitly, so a network with no record shows zero connections rather than
        // relying on a default.
        wifiDisConnectInfoParam.connectCount = 0;
        if (connectRecord != null) {
            wifiDisConnectInfoParam.connectCount = connectRecord.getConnectCount();
        }
        wifiDisConnectInfoParam.activityClass = WifiDisConnectInfoActivity.class;

        return wifiDisConnectInfoParam;
    }

}
