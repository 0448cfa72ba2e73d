/*
 * Turns raw scan results into the lists a network screen needs. getSimpleScanReuslt keeps the
 * strongest result per usable SSID, and getBaseList wraps each in a BaseWifi through WifiFactory
 * and sorts them. getFreeList, getEncryList, getNetworkSize and getTryArray then classify that
 * list by password source, security type and exact OpenWifi class. removeCurrentWifi consults
 * WifiConnectManager's shared connection state to drop the network currently in use.
 */
package com.evtatra.universal.utils;

import android.net.wifi.ScanResult;

import com.evtatra.publics.wifi.a.WifiConfigManager;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.a.WifiFactory;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.a.OpenWifi;
import com.evtatra.publics.wifi.b.b.ConnectStatus;
import com.evtatra.publics.wifi.b.b.PasswordSource;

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
        // Stays null when CommonUtil.isEmpty(list) is true, so callers get null rather than an
        // empty map.
        Map<String , ScanResult> scanResultMap = null;

        if (!CommonUtil.isEmpty(list)){
            scanResultMap = new HashMap<String, ScanResult>();
            for (ScanResult result : list){
                if (WifiDevice.isUsableSsid(result.SSID)){
                    if (scanResultMap.containsKey(result.SSID)){
                        ScanResult scanResult = scanResultMap.get(result.SSID);
                        // Only a strictly stronger result replaces: results for SSID "A" at -70
                        // then -50 keep the -50 one, while equal levels keep the first seen.
                        if (scanResult.level < result.level){
                            scanResultMap.put(result.SSID ,result);
                        }
                    }else {
                        // The empty-SSID check guards only the first insert; a later duplicate can
                        // only match a key that already passed it.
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
    public static List<BaseWifi> getBaseList(Map<String, ScanResult> simpleScanResultMap) {
        // Never returns null: a null or empty map yields an empty list.
        List<BaseWifi> wifiAdminList = new ArrayList<>();

        if (simpleScanResultMap != null && !CommonUtil.isEmpty(simpleScanResultMap.keySet())) {
            for (Map.Entry<String, ScanResult> entry : simpleScanResultMap.entrySet()) {
                ScanResult scanResult = entry.getValue();
                BaseWifi wifiAdmin = WifiFactory.getInstance().getWifi(scanResult);
                wifiAdminList.add(wifiAdmin);
            }

            if (wifiAdminList != null){
                // HashMap iteration order is arbitrary, so this sort on BaseWifi's natural
                // ordering is what fixes the order.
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
    public static List<BaseWifi> getFreeList(List<BaseWifi> allList) {
        List<BaseWifi> freeList = new ArrayList<>();

        if (!CommonUtil.isEmpty(allList)) {
            for (BaseWifi wifiAdmin : allList) {
                if (wifiAdmin.getPasswordSource() == PasswordSource.FROM_SAVE) {
                    freeList.add(wifiAdmin);
                }else if (wifiAdmin.getPasswordSource() == PasswordSource.FROM_NETWORK) {
                    // Network-sourced entries whose security type is 0 or 3 are left out, while
                    // FROM_SAVE and FROM_CHINANET entries are added with no such check.
                    if (WifiConfigManager.getSecurityType(wifiAdmin.getCapabilities()) != 3
                            && WifiConfigManager.getSecurityType(wifiAdmin.getCapabilities()) != 0) {
                        freeList.add(wifiAdmin);
                    }
                } else if (wifiAdmin.getPasswordSource() == PasswordSource.FROM_CHINANET) {
                    freeList.add(wifiAdmin);
                }

                // A separate if, but FROM_NEAR matches none of the branches above, so no entry is
                // added twice. The class must be exactly OpenWifi.
                if (wifiAdmin.getPasswordSource() == PasswordSource.FROM_NEAR && wifiAdmin.getClass() == OpenWifi.class) {//单个WIFI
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
    public static List<BaseWifi> getEncryList(List<BaseWifi> allList) {
        // Only FROM_NEAR entries can appear; entries from any other source are never in this list,
        // whatever their class.
        List<BaseWifi> encryList = new ArrayList<>();

        if (!CommonUtil.isEmpty(allList)) {
            for (BaseWifi wifiAdmin : allList) {
                // FROM_NEAR entries left out by getFreeList; subclasses of OpenWifi land here
                // because the class comparison is exact.
                if (wifiAdmin.getPasswordSource() == PasswordSource.FROM_NEAR && wifiAdmin.getClass() != OpenWifi.class) {
                    encryList.add(wifiAdmin);
                }
            }
        }

        return encryList;
    }

    /**
     * Removes in place from the given list and returns that same list, so the list must support
     * Iterator.remove.
     */
    public static List<BaseWifi> removeCurrentWifi(List<BaseWifi> list){
        if (!CommonUtil.isEmpty(list)){
            BaseWifi wifiAdmin =  WifiConnectManager.getInstance().getCurrentWifi();
            ConnectStatus wiFiConnectStatus =  BaseWifi.getStatus(WifiConnectManager.getInstance().getState());
            // Any status other than DISCONNECTED, not only CONNECTED, lets removal go ahead.
            if (wiFiConnectStatus == ConnectStatus.DISCONNECTED){
                return list;
            }

            if (wifiAdmin == null){
                return list;
            }
            for (Iterator iterator = list.iterator(); iterator.hasNext();){
                // Uses BaseWifi.equals and keeps looping, so every matching entry is removed, not
                // just the first.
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
    public static int getNetworkSize(List<BaseWifi> allList){
        // Counts FROM_NETWORK and FROM_SAVE entries whatever their class, plus entries of any
        // other source whose class is exactly OpenWifi; unlike getFreeList, security type is not
        // checked.
        int count = 0;
        if (!CommonUtil.isEmpty(allList)) {
            for (BaseWifi wifiAdmin : allList) {
                if (wifiAdmin.getPasswordSource() == PasswordSource.FROM_NETWORK) {
                    count ++;
                }else if (wifiAdmin.getPasswordSource() == PasswordSource.FROM_SAVE) {
                    count ++;
                }else if (wifiAdmin.getClass() == OpenWifi.class) {//单个WIFI
                    count ++;
                }
            }
        }
        return count;
    }


    /**
     * With no tryAdmin, the free entries whose getSecurityType(getCapabilities()) is not 3 are
     * kept. Otherwise the result holds at most tryAdmin.
     */
    public static List<BaseWifi> getTryArray(BaseWifi tryAdmin ,List<BaseWifi> freeArray) {
        List<BaseWifi> tryArray = new ArrayList<>();
        if (tryAdmin == null) {
            if (!CommonUtil.isEmpty(freeArray)) {
                for (BaseWifi wifiAdmin : freeArray) {
                    if (WifiConfigManager.getSecurityType(wifiAdmin.getCapabilities()) != 3) {
                        tryArray.add(wifiAdmin);
                    }
                }
            }
        }else {
            // A tryAdmin of security type 3 yields an empty list, and freeArray is ignored
            // whenever tryAdmin is non-null.
            if (WifiConfigManager.getSecurityType(tryAdmin.getCapabilities()) != 3) {
                tryArray.add(tryAdmin);
            }
        }

        return tryArray;
    }
}
