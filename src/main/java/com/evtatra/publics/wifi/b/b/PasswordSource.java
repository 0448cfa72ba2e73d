package com.evtatra.publics.wifi.b.b;

/** Where a network's password can come from. */
public enum PasswordSource {
    FROM_CHINANET, FROM_NETWORK, FROM_SAVE, FROM_NEAR
}
