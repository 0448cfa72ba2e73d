package com.evtatra.universal.utils;

import android.net.wifi.ScanResult;

import com.evtatra.publics.wifi.a.c;
import com.evtatra.publics.wifi.a.t;
import com.evtatra.publics.wifi.a.u_2;
import com.evtatra.publics.wifi.b.a.b;
import com.evtatra.publics.wifi.b.b.e;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WiFiManagerUtil {

    /**
     * wifi的拆分操作
     * @param list
     * @return 解出结果Map
     */
    public static Map<String ,ScanResult> getSimpleScanReuslt(List<ScanResult> list){
        // Stays null for null or empty input, so callers get null rather than an empty map.
        Map<String , ScanResult> scanResultMap = null;

        if (!CommonUtil.isEmpty(list)){
            scanResultMap = new HashMap<String, ScanResult>();
            for (ScanResult result : list){
                // Keeps one result per SSID, the strongest one: levels -70 then -50 keep -50. On
                // equal levels the first result seen is kept.
                if (t.a(result.SSID)){
                    if (scanResultMap.containsKey(result.SSID)){
                        ScanResult scanResult = scanResultMap.get(result.SSID);
                        if (scanResult.level < result.level){
                            scanResultMap.put(result.SSID ,result);
                        }
                    }else {
                        // Empty SSIDs are never added as keys.
                        if (!CommonUtil.isEmpty(result.SSID)){
                            scanResultMap.put(result.SSID ,result);
                        }
                    }

                }
            }
        }
        return scanResultMap;
    }

    /**
     * WIFI基类
     * @param simpleScanResultMap
     * @return
     */
    public static List<b> getBaseList(Map<String, ScanResult> simpleScanResultMap) {
        // Returns an empty list for a null or empty map. HashMap order is arbitrary, so only the
        // sort fixes the final order.
        List<b> wifiAdminList = new ArrayList<>();

        if (simpleScanResultMap != null && !CommonUtil.isEmpty(simpleScanResultMap.keySet())) {
            for (Map.Entry<String, ScanResult> entry : simpleScanResultMap.entrySet()) {
                ScanResult scanResult = entry.getValue();
                b wifiAdmin = com.evtatra.publics.wifi.a.b.a().a(scanResult);
                wifiAdminList.add(wifiAdmin);
            }

            if (wifiAdminList != null){
                Collections.sort(wifiAdminList);
            }
        }

        return wifiAdminList;

    }

    /**
     * 获取免费的WIFI列表
     * @param allList
     * @return
     */
    public static List<b> getFreeList(List<b> allList) {
        List<b> freeList = new ArrayList<>();

        if (!CommonUtil.isEmpty(allList)) {
            for (b wifiAdmin : allList) {
                if (wifiAdmin.e() == e.FROM_SAVE) {
                    freeList.add(wifiAdmin);
                }else if (wifiAdmin.e() == e.FROM_NETWORK) {
                    if (u_2.a(wifiAdmin.c()) != 3
                            && u_2.a(wifiAdmin.c()) != 0) {
                        freeList.add(wifiAdmin);
                    }
                } else if (wifiAdmin.e() == e.FROM_CHINANET) {
                    freeList.add(wifiAdmin);
                }

                // A separate if, but FROM_NEAR matches none of the branches above, so no entry is
                // added twice. The class must be exactly e.
                if (wifiAdmin.e() == e.FROM_NEAR && wifiAdmin.getClass() == com.evtatra.publics.wifi.b.a.e.class) {//单个WIFI
                    freeList.add(wifiAdmin);
                }
            }
        }

        return freeList;
    }



    /**
     * 加密的WIFI列表
     * @param allList
     * @return
     */
    public static List<b> getEncryList(List<b> allList) {
        List<b> encryList = new ArrayList<>();

        if (!CommonUtil.isEmpty(allList)) {
            for (b wifiAdmin : allList) {
                // FROM_NEAR entries left out by getFreeList; subclasses of e land here because the
                // class comparison is exact.
                if (wifiAdmin.e() == e.FROM_NEAR && wifiAdmin.getClass() != com.evtatra.publics.wifi.b.a.e.class) {
                    encryList.add(wifiAdmin);
                }
            }
        }

        return encryList;
    }

    /**
     * Changes the given list in place and returns the same object. Every element equal to the
     * current entry is removed; a DISCONNECTED status or no current entry leaves the list
     * unchanged.
     */
    public static List<b> removeCurrentWifi(List<b> list){
        if (!CommonUtil.isEmpty(list)){
            b wifiAdmin =  c.c().g();
            com.evtatra.publics.wifi.b.b.b wiFiConnectStatus =  b.a(c.c().f());
            if (wiFiConnectStatus == com.evtatra.publics.wifi.b.b.b.DISCONNECTED){
                return list;
            }

            if (wifiAdmin == null){
                return list;
            }
            for (Iterator iterator = list.iterator(); iterator.hasNext();){
                if(iterator.next().equals(wifiAdmin)){
                    iterator.remove();
                }
            }

        }
        return list;
    }

    /**
     * 获取存在网络的wifi
     * @param allList
     * @return
     */
    public static int getNetworkSize(List<b> allList){
        int count = 0;
        if (!CommonUtil.isEmpty(allList)) {
            for (b wifiAdmin : allList) {
                if (wifiAdmin.e() == e.FROM_NETWORK) {
                    count ++;
                }else if (wifiAdmin.e() == e.FROM_SAVE) {
                    count ++;
                }else if (wifiAdmin.getClass() == com.evtatra.publics.wifi.b.a.e.class) {//单个WIFI
                    count ++;
                }
            }
        }
        return count;
    }


    /**
     * With no tryAdmin, the free entries whose u_2.a(c()) is not 3 are kept. Otherwise the result
     * holds at most tryAdmin.
     */
    public static List<b> getTryArray(b tryAdmin ,List<b> freeArray) {
        List<b> tryArray = new ArrayList<>();
        if (tryAdmin == null) {
            if (!CommonUtil.isEmpty(freeArray)) {
                for (b wifiAdmin : freeArray) {
                    if (u_2.a(wifiAdmin.c()) != 3) {
                        tryArray.add(wifiAdmin);
                    }
                }
            }
        }else {
            if (u_2.a(tryAdmin.c()) != 3) {
                tryArray.add(tryAdmin);
            }
        }

        return tryArray;
    }
}
