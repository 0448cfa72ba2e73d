package com.evtatra.universal.ui.base;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.evtatra.universal.ui.impl.IMsgCallBack;

/**
 * One part of a screen, working on its own view.
 */
public abstract class BaseModule {

    protected final Context moduleContext;
    protected final View moduleView;
    private IMsgCallBack msgCallBack;

    public BaseModule(Context context, View view) {
        moduleContext = context;
        moduleView = view;
    }

    public void setMsgCallBack(IMsgCallBack callBack) {
        msgCallBack = callBack;
    }

    /** Sends a message with that obj to the callback set with setMsgCallBack. */
    protected void send(int what, Object obj) {
        if (msgCallBack != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            msgCallBack.handleMsg(msg);
        }
    }

    public void init() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void unInit() {
    }
}
