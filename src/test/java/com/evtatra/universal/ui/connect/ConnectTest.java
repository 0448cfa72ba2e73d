/*
 * Drives connecting from the main screen's two lists: lvFree for free networks and lvLock for
 * locked ones. It covers open networks, server-shared and typed passwords, saved configurations,
 * enterprise and WEP networks, login pages, no-internet results, the result panel's folding and
 * buttons, and long-press menus. start builds MainActivityUI and scans Cafe (open, -50) and Home
 * (WPA2-PSK, -60). Tests then tap rows, push network states carrying the BSSIDs CAFE and HOME, and
 * use is to wait for background work to put the expected text on screen. The app field keeps the
 * controller so a test can pause and resume the screen.
 */
package com.evtatra.universal.ui.connect;

import static android.net.NetworkInfo.DetailedState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.core.manager.ConnectRecordManager;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.ui.activity.*;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.widget.dialog.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

public class ConnectTest extends AppTestBase {

    /**
     * Two BSSIDs that differ only in the last byte, one for each network near() scans.
     */
    static final String CAFE = "00:00:00:00:00:01", HOME = "00:00:00:00:00:02";
    /**
     * Kept beside ui so disconnectWhileAwayIsSeenOnReturn can pause and resume the main screen.
     */
    ActivityController<MainActivityUI> app;
    MainActivityUI ui;

    void start() {
        app = Robolectric.buildActivity(MainActivityUI.class).setup();
        ui = app.get();
        settle();
        near();
    }

    void near() {
        scan(result("Cafe", CAFE, "[ESS]", -50), result("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -60));
    }

    String text(int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    /** The view shows that text, once the background work is done. */
    void is(int id, String expected) {
        // The assertion after waitFor reports both the expected and the shown text when the wait
        // ended without a match.
        waitFor(() -> text(id).equals(expected));
        assertEquals(expected, text(id));
    }

    void anim() {
        // idleFor runs every main-looper task due within 300 ms of fake time, which the position
        // checks below rely on for the panel's animations to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    float click(int id) {
        ui.findViewById(id).performClick();
        settle();
        anim();
        // Returns the panel's Y after the click and its animation, so tests can compare folded and
        // open positions.
        return ui.findViewById(R.id.connect_expand).getY();
    }

    String started() {
        return shadowOf(ui).getNextStartedActivity().getComponent().getClassName();
    }

    View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    Dialog tap(int list, int pos) {
        ListView lv = ui.findViewById(list);
        // The row id passed is the position itself.
        lv.performItemClick(row(lv, pos), pos, pos);
        settle();
        // getLatestDialog is the most recently created dialog, which may come from an earlier step
        // if this tap opened none.
        return ShadowDialog.getLatestDialog();
    }

    Dialog longPress(int list) {
        ListView lv = ui.findViewById(list);
        // The long-click listener is called directly on row 0, with no settle afterwards.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** The device joins the network; the app's internet check answers. */
    void joined(String ssid, String bssid) {
        networkState(CONNECTING, ssid, bssid);
        networkState(CONNECTED, ssid, bssid);
        // The plain 已连接 status stays until the app's internet check answers and replaces it, for
        // example with 已连接，可以上网 or 已连接，但无法访问互联网.
        waitFor(() -> !text(R.id.tvConnectStatus).equals("已连接"));
        anim();
    }

    WifiConfiguration config(String ssid) {
        for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
            // Configurations store SSIDs in double quotes, so Cafe is matched as "Cafe"; null
            // comes back when none matches.
            if (c.SSID.equals("\"" + ssid + "\"")) {
                return c;
            }
        }
        return null;
    }

    /**
     * Types the password into etPwd and confirms with pwdOk; used for the PSK, EAP and WEP dialogs
     * alike.
     */
    void ok(Dialog d, String pwd) {
        ((EditText) d.findViewById(R.id.etPwd)).setText(pwd);
        d.findViewById(R.id.pwdOk).performClick();
        settle();
    }

    @Test
    public void freeOpenNetworkConnectsStepByStep() throws Exception {
        startCheckServer();
        start();
        // Only Cafe counts as free here; Home becomes free once it has a saved configuration or a
        // server-shared password, as the 免费WiFi(2) checks below show.
        is(R.id.tvFree, "免费WiFi(1)");
        tap(R.id.lvFree, 0);
        // Tapping a free row adds a configuration for it before any network state arrives.
        assertNotNull(config("Cafe"));
        networkState(CONNECTING, "Cafe", CAFE);
        is(R.id.tvConnectStatus, "正在连接…");
        networkState(OBTAINING_IPADDR, "Cafe", CAFE);
        is(R.id.tvConnectStatus, "正在获取IP地址…");
        networkState(CONNECTED, "Cafe", CAFE);
        is(R.id.tvConnectName, "Cafe");
        is(R.id.tvConnectStatus, "已连接，可以上网");
        // The free count drops from 1 to 0 once Cafe is connected, so the connected network leaves
        // the free list.
        is(R.id.tvFree, "免费WiFi(0)");
        // One connection record is kept for the CAFE and Cafe pair.
        assertEquals(1, ConnectRecordManager.getInstance().getConnectCountToRecord(CAFE, "Cafe").getConnectCount());
        is(R.id.connect_dialog_title, "恭喜你已免费上网");
        is(R.id.connect_dialog_btn_1, "立即上网");
        click(R.id.connect_dialog_btn_1);
        assertTrue(ui.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    @Test
    public void panelFoldsAndItsButtons() throws Exception {
        startCheckServer();
        start();
        tap(R.id.lvFree, 0);
        joined("Cafe", CAFE);
        float open = ui.findViewById(R.id.connect_expand).getY();
        // connectWiFi folds the panel upwards to a smaller Y; a second click restores the exact
        // open position, checked with delta 0.
        float folded = click(R.id.connectWiFi);
        assertTrue(folded < open);
        assertEquals(open, click(R.id.connectWiFi), 0);
        // btn_test_speed starts NetSpeedActivity, and btn_expand starts an activity that carries
        // the network name in wifiName.
        click(R.id.connnect_dialog_btn_test_speed);
        assertEquals(NetSpeedActivity.class.getName(), started());
        click(R.id.connnect_dialog_btn_expand);
        assertEquals("Cafe", shadowOf(ui).getNextStartedActivity().getStringExtra("wifiName"));
        // btn_2 folds the panel to the same Y and disconnects once; the DISCONNECTED state then
        // puts Cafe back in the free list.
        assertEquals(folded, click(R.id.connect_dialog_btn_2), 0);
        assertEquals(1, disconnects());
        networkState(DISCONNECTED, null, null);
        is(R.id.tvConnectStatus, "已断开");
        is(R.id.tvFree, "免费WiFi(1)");
    }

    @Test
    public void disconnectWhileAwayIsSeenOnReturn() throws Exception {
        startCheckServer();
        start();
        // Unheard with no screen of the app in front, then heard with the detail screen in front.
        for (boolean heard : new boolean[] {false, true}) {
            // The second round starts from the first round's disconnect, so it taps and joins Cafe
            // again.
            tap(R.id.lvFree, 0);
            joined("Cafe", CAFE);
            float open = ui.findViewById(R.id.connect_expand).getY();
            click(R.id.btnConnectDetail);
            // The main screen is paused before the disconnect arrives, so the new status has to be
            // picked up on resume.
            app.pause();
            // Only in the heard round is the detail screen built from the intent btnConnectDetail
            // started, and it is paused before the main screen resumes.
            ActivityController<WifiConnectInfoActivity> detail = heard ? Robolectric.buildActivity(
                    WifiConnectInfoActivity.class, shadowOf(ui).getNextStartedActivity()).setup() : null;
            networkState(DISCONNECTED, null, null);
            if (heard) {
                detail.pause();
            }
            app.resume();
            settle();
            anim();
            is(R.id.tvConnectStatus, "已断开");
            is(R.id.tvFree, "免费WiFi(1)");
            // In both rounds the panel is folded after resume, above its open position.
            assertTrue(ui.findViewById(R.id.connect_expand).getY() < open);
        }
    }

    @Test
    public void serverPasswordConnectsAndAWrongOneIsReported() {
        start();
        // The server holds the password secret for Home before the pull refresh asks for it.
        CommunicateFunction.GetInstance().AddShareWiFiPassword(HOME, "Home", "", "", "secret", "1");
        // A connected mobile network is set as active so the pull refresh can reach the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        View pull = ui.findViewById(R.id.prvRefresh);
        // A drag from y 10 to y 200 on prvRefresh starts the refresh, after which Home counts as
        // free, giving 免费WiFi(2).
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        is(R.id.tvFree, "免费WiFi(2)");
        tap(R.id.lvFree, 1);
        // The shared password goes into Home's configuration wrapped in quotes.
        assertEquals("\"secret\"", config("Home").preSharedKey);
        networkState(CONNECTING, "Home", HOME);
        passwordRefused();
        is(R.id.tvConnectStatus, "密码错误");
        // After the refusal, the server's entry for Home is empty, Home has moved to the locked
        // list and InputPwdDialog is showing.
        assertEquals("", CommunicateFunction.GetInstance().QueryWiFiPassword(HOME, "Home", "", ""));
        is(R.id.tvLock, "加密WiFi(1)");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof InputPwdDialog && d.isShowing());
        // btnTryLuck in that dialog starts TryLuckActivity.
        d.findViewById(R.id.btnTryLuck).performClick();
        assertEquals(TryLuckActivity.class.getName(), started());
    }

    @Test
    public void savedNetworkUsesItsConfiguration() {
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"Home\"";
        // Home is saved before start, so it is listed as free at position 1.
        int id = wifi().addNetwork(saved);
        start();
        is(R.id.tvFree, "免费WiFi(2)");
        tap(R.id.lvFree, 1);
        // Tapping it enables the saved network's id instead of adding a configuration, so the list
        // still holds one entry.
        assertEquals(id, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
        assertEquals(1, wifi().getConfiguredNetworks().size());
    }

    @Test
    public void lockedNetworkTakesATypedPasswordAndSharesIt() throws Exception {
        startCheckServer();
        start();
        tap(R.id.lvFree, 0);
        joined("Cafe", CAFE);
        // Home's dialog from the locked list hides btnTryLuck on the first try; the dialog that
        // follows the refused password shows it.
        Dialog d = tap(R.id.lvLock, 0);
        assertEquals(View.GONE, d.findViewById(R.id.btnTryLuck).getVisibility());
        ok(d, "wrong");
        networkState(DISCONNECTED, null, null);
        passwordRefused();
        is(R.id.tvConnectStatus, "密码错误");
        d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnTryLuck).getVisibility());
        ok(d, "right");
        // The right password replaces the wrong one in Home's configuration, and after Home is
        // joined the server returns it as Home's shared password.
        assertEquals("\"right\"", config("Home").preSharedKey);
        joined("Home", HOME);
        assertEquals("right", CommunicateFunction.GetInstance().QueryWiFiPassword(HOME, "Home", "", ""));
        is(R.id.connect_dialog_btn_1, "立即上网");
    }

    @Test
    public void enterpriseAndWepNetworks() {
        start();
        // This scan leaves Corp at position 0 and Old at position 1 of lvLock.
        scan(result("Corp", "00:00:00:00:00:03", "[WPA2-EAP-CCMP][ESS]", -40), result("Old", "00:00:00:00:00:04", "[WEP][ESS]", -70));
        Dialog d = tap(R.id.lvLock, 0);
        ((EditText) d.findViewById(R.id.etName)).setText("bob");
        // For a WPA2-EAP network the dialog also takes a name, stored as the enterprise identity,
        // with the typed password as the enterprise password.
        ok(d, "pw");
        assertEquals("bob", config("Corp").enterpriseConfig.getIdentity());
        assertEquals("pw", config("Corp").enterpriseConfig.getPassword());
        // A FAILED state shows 连接失败.
        networkState(FAILED, "Corp", "00:00:00:00:00:03");
        is(R.id.tvConnectStatus, "连接失败");
        ok(tap(R.id.lvLock, 1), "0123456789");
        // The WEP key lands in wepKeys[0] exactly as typed, without the quotes PSK keys get.
        assertEquals("0123456789", config("Old").wepKeys[0]);
    }

    @Test
    public void loginPageAsksToLogIn() throws Exception {
        // The check server is set to answer status 200 before it starts; the app then reports that
        // the network needs a login page.
        checkStatus = 200;
        startCheckServer();
        start();
        tap(R.id.lvFree, 0);
        joined("Cafe", CAFE);
        is(R.id.connect_dialog_title, "此WiFi热点需登录");
        click(R.id.connect_dialog_btn_1);
        assertEquals(WifiLoginActivity.class.getName(), started());
    }

    @Test
    public void noAnswerMeansNoInternet() throws Exception {
        startCheckServer();
        // Stopping the check server at once leaves the internet check unanswered; joined still
        // returns because the status moves on from 已连接 to the no-internet text.
        checkServer.stop(0);
        checkServer = null;
        start();
        tap(R.id.lvFree, 0);
        joined("Cafe", CAFE);
        is(R.id.tvConnectStatus, "已连接，但无法访问互联网");
    }

    @Test
    public void longPressOffersDetailsAndConnect() {
        start();
        Dialog d = longPress(R.id.lvFree);
        assertEquals("Cafe", ((TextView) d.findViewById(R.id.dlgTitle)).getText().toString());
        // dlgBtn starts WifiDisConnectInfoActivity, and building it from that intent checks that
        // it sets up.
        d.findViewById(R.id.dlgBtn).performClick();
        Intent detail = shadowOf(ui).getNextStartedActivity();
        assertEquals(WifiDisConnectInfoActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(WifiDisConnectInfoActivity.class, detail).setup();
        // dlgOk on a free row adds a configuration; on a locked row it opens InputPwdDialog
        // instead.
        longPress(R.id.lvFree).findViewById(R.id.dlgOk).performClick();
        settle();
        assertNotNull(config("Cafe"));
        longPress(R.id.lvLock).findViewById(R.id.dlgBtn).performClick();
        assertEquals(WifiDisConnectInfoActivity.class.getName(), started());
        longPress(R.id.lvLock).findViewById(R.id.dlgOk).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputPwdDialog);
    }
}
