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
 * The login manager: runs QQ or Sina logins from the activity set with a(Activity) and reports
 * them to the listeners set last.
 */
public class b {

    private static b instance;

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

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** The listeners belong to the screen of the activity set before: another activity drops them. */
    public void a(Activity activity) {
        if (activity != this.activity) {
            loginListener = null;
            accountListener = null;
        }
        this.activity = activity;
    }

    /** A screen going away drops its activity and listeners, unless another screen has set its own since. */
    public void d(Activity activity) {
        if (activity == this.activity) {
            a((Activity) null);
        }
    }

    public void a(ILoginListener listener) {
        loginListener = listener;
    }

    public void a(IAccountListener listener) {
        accountListener = listener;
    }

    /** Logs in with Sina. */
    public void b() {
        start(new SinaLogin(activity));
    }

    /** Logs in with QQ. */
    public void c() {
        start(new TencentLogin(activity));
    }

    private void start(ILogin newLogin) {
        login = newLogin;
        login.setLoginListener(listener);
        login.login();
    }

    /** The login in use, or null before any. */
    public ILogin i() {
        return login;
    }

    /** {start of today 00:00:00.000, end of today 23:59:59.999} in local ms. */
    public long[] h() {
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
