package com.evtatra.universal.bean;

/**
 * The servers' answer to a points exchange.
 */
public class ExchangeBean {

    private int code;

    public int getCode() {
        return code;
    }
}
