package com.evtatra.universal.ui.login.tencent;

import com.tencent.tauth.b;
import com.tencent.tauth.d;

import org.json.JSONObject;

/**
 * Maps the SDK callbacks to typed hooks. Responses are cast to JSONObject, so any other type
 * throws ClassCastException.
 */
public abstract class TencentUiListener implements b {

    @Override
    public void onComplete(Object response) {
        onCompleteDetail((JSONObject) response);
    }

    @Override
    public void onError(d e) {
        onErrorDetail(e.a,e.b,e.c);
    }

    @Override
    public void onCancel() {
        onCancelDetail();
    }

    protected abstract void onCancelDetail();

    protected abstract void onErrorDetail(int errorCode, String errorMessage, String errorDetail);

    protected abstract void onCompleteDetail(JSONObject obj);
}
