package com.evtatra.publics.wifi.b.b;

/** Result of the internet check on a connected network. */
public enum CheckResult {
    NONE, GOOD, AUTH, BLOCK
}
