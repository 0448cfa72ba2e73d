/*
 * Drives the nearby-WiFi part of the main screen. Pages follow the WiFi switch and the scan, and
 * scan results are sorted into free and locked lists with icons chosen by signal level. A
 * placeholder row appears when nothing is free, a refresh button or pull queries shared passwords,
 * the query progress bar runs its course, and the MainActivity scan test screen is checked. rows
 * reads each laid-out row as its name plus icon resource name. shows waits until a list prints as
 * expected, since lists are built in the background. pull drags prvRefresh far enough to start a
 * query.
 */
package com.evtatra.universal.ui.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.ui.MainActivity;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.ui.activity.TryLuckActivity;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.widget.RotateButton;
import com.evtatra.universal.widget.progressbar.QueryWiFiProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class NearbyTest extends AppTestBase {

    /**
     * BSSID prefix; tests append one digit, so B + 7 gives 00:00:00:00:00:07.
     */
    static final String B = "00:00:00:00:00:0";
    /**
     * Capability strings in the form scan results carry them; OPEN lists no security at all.
     */
    static final String PSK = "[WPA2-PSK-CCMP][ESS]", EAP = "[WPA2-EAP-CCMP][ESS]", WEP = "[WEP][ESS]", OPEN = "[ESS]";

    MainActivityUI ui;

    private MainActivityUI start() {
        ui = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        settle();
        return ui;
    }

    private int page() {
        // The index of the child vaContent shows, compared with the ConnectFragment LAYOUT_
        // constants.
        return ((ViewAnimator) ui.findViewById(R.id.vaContent)).getDisplayedChild();
    }

    private String text(int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    /** Each shown row of a list: its name and icon (the placeholder row: its name). */
    private List<String> rows(int list) {
        List<String> rows = new ArrayList<>();
        // Only rows already laid out as children are read, not every item the adapter holds.
        ViewGroup lv = ui.findViewById(list);
        for (int i = 0; i < lv.getChildCount(); i++) {
            ImageView icon = lv.getChildAt(i).findViewById(R.id.ivWifiLogo);
            String name = ((TextView) lv.getChildAt(i).findViewById(R.id.tvWifiName)).getText().toString();
            // The entry name comes from the drawable's source resource id, giving names such as
            // iv_lock_wifi4.
            rows.add(icon.getDrawable() == null ? name : name + " "
                    + ui.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        }
        return rows;
    }

    /** Waits for the list to show these rows (the lists are built in the background). */
    private void shows(int list, String expected) {
        // Comparing the list's toString keeps the wait and the assertion on the same text.
        waitFor(() -> rows(list).toString().equals(expected));
        assertEquals(expected, rows(list).toString());
    }

    private View row(int id) {
        // Reads a view in the first laid-out row of lvFree, which is where the placeholder row's
        // buttons sit.
        return ((ListView) ui.findViewById(R.id.lvFree)).getChildAt(0).findViewById(id);
    }

    private boolean spinning() {
        // The refresh view's first child being visible is what these tests treat as a running
        // query.
        return ((ViewGroup) ui.findViewById(R.id.prvRefresh)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private void pull() {
        View view = ui.findViewById(R.id.prvRefresh);
        long t = SystemClock.uptimeMillis();
        // Both events share the current uptime; the move drags 190 pixels down, from y 10 to y
        // 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200, 0));
    }

    private static void share(String bssid, String ssid, String caps) {
        // Stores secret12 on the server as the shared password for that BSSID and SSID.
        CommunicateFunction.GetInstance().AddShareWiFiPassword(bssid, ssid, caps, "", "secret12", "1");
    }

    @Test
    public void pagesFollowTheWifiSwitchAndTheScan() {
        // With WiFi off at start the close-WiFi page shows; btnOpenWifi turns WiFi on and moves to
        // the wait-scan page with rbScan rotating.
        wifi().setWifiEnabled(false);
        start();
        assertEquals(ConnectFragment.LAYOUT_CLOSE_WIFI, page());
        ui.findViewById(R.id.btnOpenWifi).performClick();
        assertTrue(wifi().isWifiEnabled());
        assertEquals(ConnectFragment.LAYOUT_WAIT_SCAN, page());
        RotateButton scanning = ui.findViewById(R.id.rbScan);
        assertTrue(scanning.isRotating());
        // An empty scan ends on the no-WiFi page and stops the rotation.
        scan();
        waitFor(() -> page() == ConnectFragment.LAYOUT_NO_WIFI);
        assertEquals(ConnectFragment.LAYOUT_NO_WIFI, page());
        assertFalse(scanning.isRotating());
        // loNoWifi goes back to waiting for a scan, and swWifi turns WiFi off and returns to the
        // close-WiFi page.
        ui.findViewById(R.id.loNoWifi).performClick();
        assertEquals(ConnectFragment.LAYOUT_WAIT_SCAN, page());
        ui.findViewById(R.id.swWifi).performClick();
        assertFalse(wifi().isWifiEnabled());
        assertEquals(ConnectFragment.LAYOUT_CLOSE_WIFI, page());
    }

    @Test
    public void scanSortsNetworksIntoFreeAndLocked() {
        // Home is saved before start, which puts it in the free list despite its PSK security and
        // -100 signal.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        wifi().addNetwork(saved);
        start();
        // Across these tests, signal maps to icon level as follows: -50 and -60 give 4, -70 gives
        // 3, -80 gives 2, -90 and -99 give 1, and -100 gives 0.
        scan(result("Open", B + 1, OPEN, -90), result("Open", B + 2, OPEN, -80),
                result("ChinaNet", B + 3, OPEN, -70), result("", B + 4, OPEN, -40),
                result("<unknown ssid>", B + 5, OPEN, -40), result("Home", B + 6, PSK, -100),
                result("Lock", B + 7, PSK, -50), result("Eap", B + 8, EAP, -60),
                result("Wep", B + 9, WEP, -99));
        // ChinaNet is listed as 中国电信 ahead of Open; the two Open results make one row, and the
        // empty and <unknown ssid> names appear in neither list.
        shows(R.id.lvFree, "[中国电信 siv_chinanet_wifi3, Open iv_open_wifi2, Home iv_lock_wifi0]");
        assertEquals(ConnectFragment.LAYOUT_HAVE_WIFI, page());
        assertEquals("免费WiFi(3)", text(R.id.tvFree));
        // The Open row keeps B + 2, the stronger of the two Open results (-80 against -90).
        assertEquals(B + 2, ((BaseWifi) ((ListView) ui.findViewById(R.id.lvFree)).getItemAtPosition(1)).getBssid());
        assertEquals("加密WiFi(3)", text(R.id.tvLock));
        assertEquals("[Lock iv_lock_wifi4, Eap iv_lock_wifi4, Wep iv_lock_wifi1]", rows(R.id.lvLock).toString());
    }

    @Test
    public void noFreeNetworkOffersToTryTheLockedOnes() {
        start();
        scan(result("Lock", B + 7, PSK, -50), result("Eap", B + 8, EAP, -60),
                result("Wep", B + 9, WEP, -70));
        shows(R.id.lvLock, "[Lock iv_lock_wifi4, Eap iv_lock_wifi4, Wep iv_lock_wifi3]");
        // With no free network, the free list shows one placeholder row with no icon; its refresh
        // button is hidden and its try button is used.
        assertEquals("[附近没有免费WiFi]", rows(R.id.lvFree).toString());
        assertEquals(View.GONE, row(R.id.btnRefresh).getVisibility());
        // btnTry passes the locked networks in a TryLuckParam; Lock and Wep are in its tryArray,
        // and Eap is not.
        row(R.id.btnTry).performClick();
        Intent intent = shadowOf(ui).getNextStartedActivity();
        List<String> tried = new ArrayList<>();
        TryLuckActivity.TryLuckParam param =
                (TryLuckActivity.TryLuckParam) intent.getSerializableExtra(TryLuckActivity.TRY_LUCK_PARAM);
        for (BaseWifi wifi : param.tryArray) {
            tried.add(wifi.getSsid());
        }
        assertEquals("[Lock, Wep]", tried.toString());
        TryLuckActivity luck = Robolectric.buildActivity(TryLuckActivity.class, intent).setup().get();
        assertEquals("试试手气", ((TextView) luck.findViewById(R.id.try_luck_title)).getText().toString());
    }

    @Test
    public void connectedWithNoFreeNetworkQueriesByTheRefreshButton() throws Exception {
        startCheckServer();
        // The scan results and a completed connection to B + 9 are set before start, so the screen
        // comes up connected.
        shadowOf(wifi()).setScanResults(List.of(result("Cafe", B + 9, WEP, -70),
                result("Lock", B + 7, PSK, -50)));
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(B + 9);
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(wifi()).setConnectionInfo(info);
        start();
        // Connected with no free network, the placeholder offers a query instead, with btnTry
        // hidden.
        shows(R.id.lvFree, "[点击查询免费WiFi]");
        assertEquals(View.GONE, row(R.id.btnTry).getVisibility());
        share(B + 7, "Lock", PSK);
        // After Lock's password is shared, the refresh button's query moves Lock into the free
        // list.
        row(R.id.btnRefresh).performClick();
        shows(R.id.lvFree, "[Lock iv_lock_wifi4]");
        assertEquals("查询周边WiFi成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullQueriesTheSharedPasswordsOfTheLockedNetworks() {
        start();
        scan(result("Open", B + 1, OPEN, -90));
        shows(R.id.lvFree, "[Open iv_open_wifi1]");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the no-data case.
        NetworkInfo data = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, the pull toasts a request to turn on mobile data and no spinner
        // shows.
        pull();
        assertEquals("请确认您已经打开移动数据流量开关", ShadowToast.getTextOfLatestToast());
        assertFalse(spinning());
        shadowOf(cm).setActiveNetworkInfo(data);
        pull();
        // With data back but only an open network nearby, the pull finds nothing to query.
        assertEquals("没有需要查询的WiFi", ShadowToast.getTextOfLatestToast());
        assertFalse(spinning());
        scan(result("Open", B + 1, OPEN, -90), result("Lock", B + 7, PSK, -50),
                result("Eap", B + 8, EAP, -60), result("Wep", B + 9, WEP, -70));
        share(B + 7, "Lock", PSK);
        share(B + 8, "Eap", EAP);
        shows(R.id.lvLock, "[Lock iv_lock_wifi4, Eap iv_lock_wifi4, Wep iv_lock_wifi3]");
        // Lock and Eap both have shared passwords, yet the query moves only Lock to the free list,
        // ahead of Open; Eap and Wep stay locked.
        pull();
        assertTrue(spinning());
        shows(R.id.lvFree, "[Lock iv_lock_wifi4, Open iv_open_wifi1]");
        assertEquals("[Eap iv_lock_wifi4, Wep iv_lock_wifi3]", rows(R.id.lvLock).toString());
        assertEquals("查询周边WiFi成功", ShadowToast.getTextOfLatestToast());
        // The spinner is gone after one more second of fake main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(spinning());
    }

    /** The query's progress bar: a second start runs alone, and a bar taken off the screen stops. */
    @Test
    public void queryProgressRunsOnceAndStopsOffScreen() {
        start();
        QueryWiFiProgressBar bar = ui.findViewById(R.id.pbQuery);
        // A one-element array so the listener lambda can increment the count.
        int[] ends = {0};
        bar.setTimeOutListener(() -> ends[0]++);
        bar.startAnim();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second start while running and then a Stop, the listener has been called once in
        // total.
        bar.startAnim();
        bar.Stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ends[0]);
        bar.startAnim();
        ((ViewGroup) bar.getParent()).removeView(bar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, ends[0]);
    }

    @Test
    public void scanTestScreenListsEachScanAndTimesThem() throws Exception {
        // MainActivity shows each scan in lvBaseWifi, toasts a scan count and puts a time in
        // tvTime.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        scan(result("Lock", B + 7, PSK, -50), result("Open", B + 1, OPEN, -90));
        ListView list = activity.findViewById(R.id.lvBaseWifi);
        // After the first scan, Lock is child 0 and Open is child 1.
        assertEquals("Open", ((TextView) list.getChildAt(1)).getText().toString());
        // Stripping the toast's prefix leaves the scan count as a number.
        String count = ShadowToast.getTextOfLatestToast().replace(" 扫描次数：", "");
        TextView time = activity.findViewById(R.id.tvTime);
        assertEquals("", time.getText().toString());
        // A real sleep past one second, because tvTime must read more than 1000 after the next
        // scan; after the first scan it is empty.
        Thread.sleep(1001);
        // The screen is paused and resumed between scans; the next scan replaces the rows, raises
        // the count by 1 and fills tvTime.
        screen.pause().resume();
        scan(result("Wep", B + 9, WEP, -70));
        assertEquals("Wep", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(" 扫描次数：" + (Integer.parseInt(count) + 1), ShadowToast.getTextOfLatestToast());
        assertTrue(Long.parseLong(time.getText().toString()) > 1000);
        // The click has no assertion after it; the test only needs it to finish without an
        // exception.
        activity.findViewById(R.id.btnConn).performClick();
    }
}
