package com.evtatra.publics.wifi.a;

import com.evtatra.publics.wifi.b.a.b;
import com.evtatra.publics.wifi.b.b.c;

/** Listener of the ChinaNet manager o: each state with a description. */
public interface r {

    void callBackWft(b wifi, c state, String desc);
}
