package com.tencent.tauth;

/**
 * Stand-in for Tencent's UiError: code, message and detail.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
