package com.tencent.tauth;

/**
 * Stand-in for Tencent's IUiListener: the answer of a QQ SDK call.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
