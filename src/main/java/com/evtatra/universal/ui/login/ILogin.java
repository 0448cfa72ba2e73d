package com.evtatra.universal.ui.login;

import android.content.Intent;

/**
 * One way of signing in (QQ, Sina).
 */
public interface ILogin {

    void login();

    void logout();

    void setLoginListener(ILoginListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
