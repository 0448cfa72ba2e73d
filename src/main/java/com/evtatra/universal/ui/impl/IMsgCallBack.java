/*
 * Takes an android.os.Message from whatever code forwards messages to it.
 */
package com.evtatra.universal.ui.impl;

import android.os.Message;

public interface IMsgCallBack {

    void handleMsg(Message msg);
}
