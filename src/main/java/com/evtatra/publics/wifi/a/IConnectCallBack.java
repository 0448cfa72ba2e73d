package com.evtatra.publics.wifi.a;

import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.ConnectState;

/** Listener of the connect manager WifiConnectManager. */
public interface IConnectCallBack {

    void callBack(BaseWifi wifi, ConnectState state);
}
