/*
 * Drives the ChinaNet row of the main screen's free list through Robolectric: connecting and
 * disconnecting through it, the login and points a tap requires, and the signal and mobile-data
 * checks met before that. start builds MainActivityUI and feeds it one ChinaNet scan result at the
 * given level under BSSID CN. tap clicks that row at position 0 and returns the status text, while
 * ok and next read the dialog left in front and the next started activity. Before each test,
 * server is set to the current CommunicateFunction instance.
 */
package com.evtatra.universal.ui.connect;

import static android.net.NetworkInfo.DetailedState.*;
import static com.evtatra.universal.ui.activity.DetailTest.*;
import static com.evtatra.freepassword.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;

import com.evtatra.freepassword.R;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.ui.activity.*;
import com.evtatra.universal.widget.dialog.*;

import org.junit.*;
import org.robolectric.Robolectric;

public class ChinaNetTest extends AppTestBase {

    /**
     * String concatenation appends the digit 9 to MAC, giving the BSSID that the scan result and
     * every ChinaNet network state in these tests share.
     */
    static final String CN = MAC + 9;
    MainActivityUI main;

    @Before
    public void freshReceiver() {
        // Fetched again before each test, so server refers to whatever instance GetInstance
        // returns for that test.
        server = CommunicateFunction.GetInstance();
    }

    @Test
    public void connectsThroughChinaNetAndDisconnects() throws Exception {
        startCheckServer();
        server.SetLoginInformation(1, "qq1", "Qi", "");
        LoginTokenStore.saveToken(context, new LoginToken(1, "qq1", "t", Long.MAX_VALUE, 0));
        start(-50);
        // 50 points are added and converted before the first tap. The tap then reports 正在验证账号
        // instead of sending the user to points or exchange, as happens in
        // accountMustBeLoggedInWithTime.
        server.AddIntegral("qq1", "0", "", 50);
        server.DoConvert("qq1", 4);
        View row = row();
        assertTrue(shows(row, "中国电信") && row.findViewById(chinaNetRightPic).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.siv_chinanet_wifi4, icon(row.findViewById(ivWifiLogo)));
        assertEquals("正在验证账号", tap());
        networkState(CONNECTING, "ChinaNet", CN);
        assertEquals("正在连接ChinaNet", status());
        networkState(CONNECTED, "ChinaNet", CN);
        assertEquals("已连接ChinaNet", status());
        assertTrue(shows(main.findViewById(connect_expand), "恭喜你已免费上网"));
        // The panel's second button disconnects, and the status reads 已断开 once settle has run the
        // work the click queued.
        click(main, connect_dialog_btn_2);
        settle();
        assertEquals("已断开", status());

        // Again, and 断开 on its details.
        networkState(DISCONNECTED, null, null);
        // The reconnect's status text is not checked; only the later disconnect from the detail
        // screen is.
        tap();
        networkState(CONNECTED, "ChinaNet", CN);
        click(main, btnConnectDetail);
        // The detail screen is built from the intent that btnConnectDetail started, so its
        // btn_unconn acts on this connection.
        var d = Robolectric.buildActivity(WifiConnectInfoActivity.class, next()).setup().get();
        click(d, btn_unconn);
        settle();
        // disconnects() reaches 2: one from the panel button earlier and one from btn_unconn,
        // which also finishes the detail screen.
        assertTrue(status().equals("已断开") && d.isFinishing() && disconnects() == 2);
    }

    @Test
    public void accountMustBeLoggedInWithTime() {
        // No token is saved in this test, so the first tap shows the chinanet_need_login dialog;
        // the property names the account the iv_qq login yields, later seen as open_id qq1.
        System.setProperty("tencent.account", "qq1");
        start(-50);
        tap();
        Dialog login = front();
        assertTrue(shows(login.getWindow().getDecorView(), main.getString(R.string.chinanet_need_login)));
        click(login, iv_qq);
        tap();
        ok();
        // Logged in with no points, confirming the dialog opens IntegralActivity; with 50 points
        // the same steps open ExchangeActivity1 instead.
        assertEquals(IntegralActivity.class.getName(), next().getComponent().getClassName());
        server.AddIntegral("qq1", "0", "", 50);
        tap();
        ok();
        Intent exchange = next();
        // The four values are joined into one string so a single assertion shows all of them on
        // failure; integra carries the point count as text, 50.
        assertEquals(ExchangeActivity1.class.getName() + " 50 1 qq1", exchange.getComponent().getClassName() + " " + exchange.getStringExtra("integra") + " " + exchange.getIntExtra("login_type", 0) + " " + exchange.getStringExtra("open_id"));
    }

    @Test
    public void signalAndDataComeFirst() {
        start(-100);
        tap();
        // At -100 the tap opens no dialog at all; after a rescan at -90 the same tap opens
        // WeakSignalDialog, whose OK leads on to the login dialog.
        assertNull(front());
        scan(result("ChinaNet", CN, "[ESS]", -90));
        tap();
        assertTrue(front() instanceof WeakSignalDialog);
        assertTrue(shows(ok().getWindow().getDecorView(), main.getString(R.string.chinanet_need_login)));
        // With no active network, the taps and OKs end on Open3GChinaNetDialog, and the telephony
        // service then reports mobile data enabled.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap();
        ok();
        Dialog data = ok();
        assertTrue(data instanceof Open3GChinaNetDialog && data.isShowing());
        assertTrue(context.getSystemService(TelephonyManager.class).isDataEnabled());
    }

    /** OK on the dialog in front; the one in front then. */
    static Dialog ok() {
        // front() is read again after the click, so the result is whatever that click left in
        // front, and it can be null.
        click(front(), dlgOk);
        return front();
    }

    Intent next() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start
        // in order.
        return shadowOf(main).getNextStartedActivity();
    }

    void start(int level) {
        main = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        settle();
        // The scan comes after settle, so the list is built from this one ChinaNet result at the
        // given signal level.
        scan(result("ChinaNet", CN, "[ESS]", level));
    }

    View row() {
        ListView list = main.findViewById(lvFree);
        // A view for position 0 is built from the adapter with no convertView; ChinaNet is the
        // only network scanned, so it sits at 0.
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps ChinaNet; the status after it. */
    String tap() {
        ((ListView) main.findViewById(lvFree)).performItemClick(row(), 0, 0);
        // settle runs the work the item click queued before the status is read.
        settle();
        return status();
    }

    String status() {
        return ((TextView) main.findViewById(tvConnectStatus)).getText().toString();
    }
}
