package com.evtatra.publics.wifi.a;

import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.ConnectState;

/** Listener of the ChinaNet manager ChinaNetManager: each state with a description. */
public interface IWftCallBack {

    void callBackWft(BaseWifi wifi, ConnectState state, String desc);
}
