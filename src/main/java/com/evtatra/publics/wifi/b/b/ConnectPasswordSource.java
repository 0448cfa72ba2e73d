package com.evtatra.publics.wifi.b.b;

/** Where the password of this connect came from. */
public enum ConnectPasswordSource {
    FROM_USER, FROM_UNKNOWN, FROM_NETORK, FROM_SAVE
}
