/*
 * Receives one sign-in's outcome: authorisation done, user info, or failure.
 */
package com.evtatra.universal.ui.login;

import com.evtatra.universal.core.dao.login.UserInfo;

public interface ILoginListener {

    void authComplete();

    void onComplete(UserInfo userInfo);

    void onFail();
}
