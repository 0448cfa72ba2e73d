package com.evtatra.universal.utils;

import android.net.wifi.WifiInfo;

import com.evtatra.publics.wifi.a.c;
import com.evtatra.publics.wifi.a.t;
import com.evtatra.publics.wifi.a.u_2;
import com.evtatra.publics.wifi.b.a.b;
import com.evtatra.publics.wifi.b.a.e;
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
    public static ExtraParam getExtraParam(b baseWiFi) {
        ExtraParam extraParam = null;
        if (baseWiFi == null) {
            return extraParam;
        }

        b wiFiConnectAdmin = c.c().g();//当前连接的wifi
        com.evtatra.publics.wifi.b.b.b wiFiConnectStatus =  b.a( c.c().f());//当前连接的wifi连接状态
        if (wiFiConnectAdmin != null && wiFiConnectStatus == com.evtatra.publics.wifi.b.b.b.CONNECTED) {
            String currentWiFiMac = baseWiFi.a();
            String WiFiConnectMac = wiFiConnectAdmin.a();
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
    private static WifiInfoParam getWifiInfoParam(b baseWiFi) {
        WifiInfoParam wifiInfoParam = new WifiInfoParam();
        String title = baseWiFi.b();
        String bssid = baseWiFi.a();
        wifiInfoParam.title = title;
        wifiInfoParam.cipher = u_2.b(baseWiFi.c());
        wifiInfoParam.mac = bssid;
        wifiInfoParam.connectStatus = "\u5df2\u8fde\u63a5";
        wifiInfoParam.rssi = t.a(baseWiFi.d(), 101);
        // A password is shown only for saved entries whose class is not exactly e.
        wifiInfoParam.showPwd = !(baseWiFi.getClass() == e.class) && baseWiFi.e() == com.evtatra.publics.wifi.b.b.e.FROM_SAVE;


        ConnectRecord connectRecord = ConnectRecordManager.getInstance().wifiDisConnectToRecord(bssid, title);
        if (connectRecord != null) {
            wifiInfoParam.connectCount = connectRecord.getConnectCount();
            wifiInfoParam.connectDuration = connectRecord.getConnectDuration();
            wifiInfoParam.connectTraffic = connectRecord.getConnectTraffic();
        }
        //补偿获取ip
        WifiInfo wifiInfo = t.a().g();
        // The IP is filled in only when t.a().g() returns non-null; otherwise it keeps its
        // default.
        if (wifiInfo != null) {
            wifiInfoParam.ip = IpUtil.long2StringIp(wifiInfo.getIpAddress());
        }

        wifiInfoParam.activityClass = WifiConnectInfoActivity.class;
        return wifiInfoParam;
    }

    /**
     * 未连接的WIFI详情页面
     * @param baseWiFi
     * @return
     */
    private static WifiDisConnectInfoParam getWifiDisConnectInfoParam(b baseWiFi) {
        WifiDisConnectInfoParam wifiDisConnectInfoParam = new WifiDisConnectInfoParam();

        String title = baseWiFi.b();
        String bssid = baseWiFi.a();
        wifiDisConnectInfoParam.title = title;
        wifiDisConnectInfoParam.bssid = bssid;
        wifiDisConnectInfoParam.cipher = u_2.b(baseWiFi.c());
        wifiDisConnectInfoParam.mac = bssid;
        wifiDisConnectInfoParam.connectStatus = "\u672a\u8fde\u63a5";
        wifiDisConnectInfoParam.showPwd = !(baseWiFi.getClass() == e.class) && baseWiFi.e() == com.evtatra.publics.wifi.b.b.e.FROM_SAVE;

        // The source is checked before the class, so a saved class-e entry gets 4. The order is
        // FROM_NETWORK 3, FROM_SAVE 4, class e 1, anything else 2.
        if (baseWiFi.e() == com.evtatra.publics.wifi.b.b.e.FROM_NETWORK) {
            wifiDisConnectInfoParam.wiFiFromType = 3;
        }else if (baseWiFi.e() == com.evtatra.publics.wifi.b.b.e.FROM_SAVE) {
            wifiDisConnectInfoParam.wiFiFromType = 4;
        }else if (baseWiFi.getClass() == e.class) {
            wifiDisConnectInfoParam.wiFiFromType = 1;
        }else {
            wifiDisConnectInfoParam.wiFiFromType = 2;
        }
        wifiDisConnectInfoParam.rssi = t.a(baseWiFi.d(), 101);

        ConnectRecord connectRecord = ConnectRecordManager.getInstance().getConnectCountToRecord(bssid, title);
        // Set to 0 explicitly, so it stays 0 when no record is found.
        wifiDisConnectInfoParam.connectCount = 0;
        if (connectRecord != null) {
            wifiDisConnectInfoParam.connectCount = connectRecord.getConnectCount();
        }
        wifiDisConnectInfoParam.activityClass = WifiDisConnectInfoActivity.class;

        return wifiDisConnectInfoParam;
    }

}
