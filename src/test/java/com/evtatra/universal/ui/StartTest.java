package com.evtatra.universal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.widget.ViewAnimator;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.IWifiStateListener;
import com.evtatra.publics.wifi.a.WifiStateDispatcher;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.utils.CommunicateFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    static final String FALLBACK = "ABCDEFGH12345678";

    private static String account(String uid) {
        return CommunicateFunction.GetInstance().GetLoginInformation(uid);
    }

    @Test
    public void startShowsTheConnectScreenAndRewardsTheFirstOpen() {
        MainActivityUI activity = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        assertEquals("今日首次打开\n您已获得50积分奖励", ShadowToast.getTextOfLatestToast());
        assertTrue(account(FALLBACK).contains("\"acc_points\":50"));
        assertTrue(CommunicateFunction.GetInstance().GetEventMsgs(FALLBACK).contains("\"type\":6"));
    }

    @Test
    public void firstOpenOfTheDayCreditsTheUserOnce() {
        LoginTokenStore.saveToken(context, new LoginToken(1, "QQ1", "t", 0, 0));
        Robolectric.buildActivity(MainActivityUI.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(MainActivityUI.class).setup();
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(account("QQ1").contains("\"acc_points\":50"));
        assertEquals(1, CommunicateFunction.GetInstance().GetEventMsgs("QQ1").split("\"type\":6").length - 1);
        assertFalse(account(FALLBACK).contains("\"acc_points\":50"));
    }

    @Test
    public void wifiBroadcastsReachTheListenersOnlyWhileInFront() {
        int[] got = {0};
        ActivityController<MainActivityUI> ui = Robolectric.buildActivity(MainActivityUI.class).setup();
        WifiStateDispatcher.getInstance().addListener(new IWifiStateListener() {
            public void onWifiStateChange(int state) {
                got[0]++;
            }

            public void onWifiConnectChange(NetworkInfo info) {
                got[0]++;
            }

            public void onWifiScanResult() {
            }

            public void onWifiSupplicantChange(SupplicantState state, int error) {
                got[0]++;
            }
        });
        deviceBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        networkState(NetworkInfo.DetailedState.DISCONNECTED, null, null);
        passwordRefused();
        assertEquals(3, got[0]);
        assertEquals(1, ((ViewAnimator) ui.get().findViewById(R.id.vaContent)).getDisplayedChild());
        ui.pause();
        deviceBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        networkState(NetworkInfo.DetailedState.DISCONNECTED, null, null);
        passwordRefused();
        assertEquals(3, got[0]);
    }

    @Test
    public void tabBarSwitchesBetweenConnectAndMy() {
        MainActivityUI activity = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        activity.findViewById(R.id.btnTabMy).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        activity.findViewById(R.id.btnTabConnect).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("0").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }
}
