package com.evtatra.universal.utils;

import com.evtatra.publics.wifi.a.c;
import com.evtatra.publics.wifi.a.t;
import com.evtatra.publics.wifi.b.a.b;
import com.evtatra.publics.wifi.b.b.a;

/**
 * 连接状态管理类
 */

public class ConnectManagerUtil {
    /**
     * 尝试后连接失败 执行断开链接
     */
    public static void disconnectBlock() {
        // Acts only when the status derived from c.c().f() is CONNECTED, a current entry exists,
        // and its i() is BLOCK.
        b wifiAdmin = c.c().g();
        if (b.a(c.c().f()) == com.evtatra.publics.wifi.b.b.b.CONNECTED){
            if (wifiAdmin == null) {
                return;
            }
            if (wifiAdmin.i() == a.BLOCK){
                t.a().c();
            }
        }
    }
}
