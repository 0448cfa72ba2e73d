package com.evtatra.universal.e;

import android.app.Activity;

import com.evtatra.universal.core.dao.login.IntegralLoginDao;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.ui.login.IAccountListener;
import com.evtatra.universal.ui.login.ILogin;
import com.evtatra.universal.ui.login.ILoginListener;
import com.evtatra.universal.ui.login.sina.SinaLogin;
import com.evtatra.universal.ui.login.tencent.TencentLogin;
import com.evtatra.universal.utils.CommunicateFunction;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * The login manager: runs QQ or Sina logins from the activity set with setActivity(Activity) and
 * reports them to the listeners set last.
 */
public class LoginManager {

    private static LoginManager instance;

    private Activity activity;
    private ILoginListener loginListener;
    private IAccountListener accountListener;
    private ILogin login;

    private final ILoginListener listener = new ILoginListener() {
        @Override
        public void authComplete() {
            if (loginListener != null) {
                loginListener.authComplete();
            }
        }

        @Override
        public void onComplete(UserInfo userInfo) {
            if (loginListener != null) {
                loginListener.onComplete(userInfo);
            }
            if (userInfo != null && userInfo.getCode() == 1000 && accountListener != null) {
                String information = CommunicateFunction.GetInstance().GetLoginInformation(userInfo.getUid());
                accountListener.onLogin(new Gson().fromJson("{\"user_info\":" + information + "}",
                        IntegralLoginDao.IntegralLoginBean.class));
            }
        }

        @Override
        public void onFail() {
            if (loginListener != null) {
                loginListener.onFail();
            }
        }
    };

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The listeners belong to the screen of the activity set before: another activity drops them. */
    public void setActivity(Activity activity) {
        if (activity != this.activity) {
            loginListener = null;
            accountListener = null;
        }
        this.activity = activity;
    }

    /** A screen going away drops its activity and listeners, unless another screen has set its own since. */
    public void releaseActivity(Activity activity) {
        if (activity == this.activity) {
            setActivity(null);
        }
    }

    public void setLoginListener(ILoginListener listener) {
        loginListener = listener;
    }

    public void setAccountListener(IAccountListener listener) {
        accountListener = listener;
    }

    /** Logs in with Sina. */
    public void loginSina() {
        start(new SinaLogin(activity));
    }

    /** Logs in with QQ. */
    public void loginQQ() {
        start(new TencentLogin(activity));
    }

    private void start(ILogin newLogin) {
        login = newLogin;
        login.setLoginListener(listener);
        login.login();
    }

    /** The login in use, or null before any. */
    public ILogin getLogin() {
        return login;
    }

    /** {start of today 00:00:00.000, end of today 23:59:59.999} in local ms. */
    public long[] getTodayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, calendar.getTimeInMillis() - 1};
    }
}
