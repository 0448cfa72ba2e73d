package com.tencent.tauth;

/**
 * Stand-in for Tencent's UiError: code, message and detail.
 */
public class d {
    public int a;
    public String b;
    public String c;
}
