/*
 * Receives account events: synced points information, a registration, and a login result.
 */
package com.evtatra.universal.ui.login;

import com.evtatra.universal.core.dao.login.IntegralLoginDao;

public interface IAccountListener {

    void onSyncIntegral(IntegralLoginDao.UserInfoBean userInfoBean);

    void onRegister();

    void onLogin(IntegralLoginDao.IntegralLoginBean loginBean);
}
