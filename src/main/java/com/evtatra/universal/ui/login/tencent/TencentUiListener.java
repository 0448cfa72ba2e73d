/*
 * Adapts the SDK's IUiListener to three typed hooks. The response is cast to JSONObject, and
 * UiError is unpacked into its code, message and detail, so subclasses such as those in
 * TencentLogin never handle raw types.
 */
package com.evtatra.universal.ui.login.tencent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class TencentUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        onCompleteDetail((JSONObject) response);
    }

    @Override
    public void onError(UiError e) {
        onErrorDetail(e.errorCode,e.errorMessage,e.errorDetail);
    }

    @Override
    public void onCancel() {
        onCancelDetail();
    }

    protected abstract void onCancelDetail();

    protected abstract void onErrorDetail(int errorCode, String errorMessage, String errorDetail);

    protected abstract void onCompleteDetail(JSONObject obj);
}
