package com.evtatra.universal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.utils.CommunicateFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheConnectScreen() {
        MainActivityUI activity = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        settle();
        assertNotNull(CommunicateFunction.GetInstance());
        assertTrue(CommunicateFunction.GetInstance().GetLoginInformation("x").contains("\"uid\":\"x\""));
        assertEquals("今日首次打开\n您已获得50积分奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondTestGetsAFreshProcess() {
        Robolectric.buildActivity(MainActivityUI.class).setup().get();
        settle();
        assertTrue(CommunicateFunction.GetInstance().GetLoginInformation("ABCDEFGH12345678").contains("\"acc_points\":50"));
    }
}
