package com.tencent.tauth;

/**
 * Stand-in for Tencent's IUiListener: the answer of a QQ SDK call.
 */
public interface b {

    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
