package com.evtatra.publics.wifi.a;

import com.evtatra.publics.wifi.b.a.b;
import com.evtatra.publics.wifi.b.b.c;

/** Listener of the connect manager c. */
public interface g {

    void callBack(b wifi, c state);
}
