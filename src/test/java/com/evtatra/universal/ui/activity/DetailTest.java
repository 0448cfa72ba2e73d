package com.evtatra.universal.ui.activity;

import static android.net.NetworkInfo.DetailedState.CONNECTED;
import static com.evtatra.freepassword.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Parcel;
import android.view.*;
import android.widget.*;

import com.evtatra.freepassword.R;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.ui.dialog.effects.ErrorDialog;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.widget.dialog.InputPwdDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.net.InetAddress;

public class DetailTest extends AppTestBase {

    public static final String PSK = "[WPA2-PSK]", MAC = "aa:00:00:00:00:0", HOME = MAC + 1;
    public static CommunicateFunction server;
    MainActivityUI main;
    Intent started;

    @Before
    public void servers() {
        server = CommunicateFunction.GetInstance();
    }

    @Test
    public void connectedNetworkShowsItsConnection() throws Exception {
        WifiConnectInfoActivity d = connectedHome();
        assertEquals("Home 已连接 100% WPA/WPA2 PSK " + HOME + " 10.0.0.7 1次 3 3", texts(d, try_luck_title,
                is_conn, tvRssi, tvCipher, tvMac, ip, conn_count, time, save_traffic));
        assertEquals(R.drawable.iv_signal_connect_5, icon(d.findViewById(wifi_signal)));
        click(d, check_btn);
        Dialog error = front();
        assertTrue(error instanceof ErrorDialog && error.isShowing() && shows(error.findViewById(error_root), "查看密码需要获取手机的root权限"));
    }

    @Test
    public void connectedNetworkDisconnectsOrIsForgotten() throws Exception {
        WifiConnectInfoActivity d = connectedHome();
        click(d, btn_unconn);
        assertTrue(disconnects() == 1 && d.isFinishing());
        server.AddShareWiFiPassword(HOME, "Home", PSK, "", "pw", "1");
        click(main, btnConnectDetail);
        click(d = open(WifiConnectInfoActivity.class), btn_cancel);
        assertEquals(1, wifi().getConfiguredNetworks().size());
        confirm("确定忘记该网络");
        assertTrue(wifi().getConfiguredNetworks().isEmpty() && d.isFinishing());
        assertEquals("", server.QueryWiFiPassword(HOME, "Home", "", ""));
    }

    @Test
    public void otherNetworkConnectsFromTheConnectScreen() throws Exception {
        startCheckServer();
        start(result("Home", HOME, PSK, -50), result("Cafe", MAC + 2, "[ESS]", -70));
        networkState(CONNECTED, "Home", HOME);
        WifiDisConnectInfoActivity d = details(lvFree, 0);
        assertEquals("Cafe 未连接 66% 无 " + MAC + "2 0次 连接 输入密码", texts(d, try_luck_title,
                is_conn, tvRssi, tvCipher, tvMac, conn_count, btn_conn, btn_cancel));
        assertEquals(R.drawable.iv_signal_4, icon(d.findViewById(wifi_signal)));
        click(d, btn_conn);
        confirm("确定连接该网络");
        back(d);
        assertEquals(MAC + 2, wifi().getConnectionInfo().getBSSID());
    }

    @Test
    public void sourceChoosesTheButtons() throws Exception {
        startCheckServer();
        wifi().addNetwork(saved("Office"));
        server.AddShareWiFiPassword(MAC + 7, "Attic", PSK, "", "pw", "1");
        start(result("ChinaNet", MAC + 3, "[ESS]", -40), result("Office", MAC + 4, PSK, -60),
                result("Lab", MAC + 5, "[WPA2-EAP]", -50), result("Flat", MAC + 6, PSK, -70),
                result("Attic", MAC + 7, PSK, -80));
        // Pulled down, the list learns Attic's shared password: Attic turns free.
        View list = main.findViewById(prvRefresh);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0));
        waitFor(() -> ((ListView) main.findViewById(lvFree)).getCount() == 3);
        assertEquals("连接 GONE", buttons(details(lvFree, 0)));
        WifiDisConnectInfoActivity d = details(lvFree, 1);
        assertEquals("连接 忘记", buttons(d));
        click(d, btn_cancel);
        click(front(), dialog_button2);
        assertTrue(wifi().getConfiguredNetworks().isEmpty() && d.isFinishing());

        assertEquals("试试手气 输入密码", buttons(d = details(lvLock, 0)));
        click(d, btn_conn);
        assertNull(shadowOf(d).getNextStartedActivity());
        back(click(details(lvLock, 1), btn_cancel));
        assertTrue(front() instanceof InputPwdDialog && shows(front().findViewById(pwdTitle), "Flat"));
        click(d = details(lvLock, 1), btn_conn);
        assertEquals("Flat", ((TryLuckActivity.TryLuckParam) shadowOf(d).getNextStartedActivity()
                .getSerializableExtra(TryLuckActivity.TRY_LUCK_PARAM)).tryArray.get(0).getSsid());
        back(click(d = details(lvFree, 2), btn_conn));
        assertEquals("连接 输入密码 " + MAC + 7, buttons(d) + " " + wifi().getConnectionInfo().getBSSID());
        passwordRefused();
        ListView lock = main.findViewById(lvLock), free = main.findViewById(lvFree);
        waitFor(() -> lock.getCount() == 4 && free.getCount() == 1);
        assertEquals("4 1", lock.getCount() + " " + free.getCount());
    }

    /** The view or one inside it shows that text. */
    public static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && ((TextView) v).getText().toString().equals(text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** Clicks that view of the activity or dialog; gives it back. */
    public static <T> T click(T in, int id) {
        (in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id)).performClick();
        return in;
    }

    /** Home, saved, connected 3 minutes (no clock to turn) and 3 MB ago; its details. */
    WifiConnectInfoActivity connectedHome() throws Exception {
        startCheckServer();
        wifi().addNetwork(saved("Home"));
        start(result("Home", HOME, PSK, -50));
        networkState(CONNECTED, "Home", HOME);
        shadowOf(wifi().getConnectionInfo()).setInetAddress(InetAddress.getByName("10.0.0.7"));
        ShadowTrafficStats.setTotalRxBytes(3 << 20);
        context.getSharedPreferences("connect_record", 0).edit().putLong("start_" + HOME, System.currentTimeMillis() - 180500).commit();
        click(main, btnConnectDetail);
        return open(WifiConnectInfoActivity.class);
    }

    public static Dialog front() {
        return ShadowDialog.getLatestDialog();
    }

    /** Yes to the dialog in front, which asks that. */
    static void confirm(String question) {
        Dialog ask = front();
        assertTrue(ask.isShowing() && shows(ask.findViewById(dialog_title), question));
        click(ask, dialog_button2);
    }

    static WifiConfiguration saved(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        return config;
    }

    static String texts(Activity a, int... ids) {
        String s = "";
        for (int id : ids) {
            s += " " + ((TextView) a.findViewById(id)).getText();
        }
        return s.trim();
    }

    static String buttons(Activity d) {
        return texts(d, btn_conn) + " " + (d.findViewById(btn_cancel).getVisibility() == View.GONE ? "GONE" : texts(d, btn_cancel));
    }

    public static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    void start(ScanResult... found) {
        main = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        settle();
        scan(found);
    }

    <T extends Activity> T open(Class<T> type) {
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Long press on that network, then 详情. */
    WifiDisConnectInfoActivity details(int list, int position) {
        ListView lv = main.findViewById(list);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(position, null, lv), position, 0);
        click(front(), dlgBtn);
        return open(WifiDisConnectInfoActivity.class);
    }

    /** The connect screen gets their result, as a device hands it over: through a parcel. */
    void back(Activity d) {
        Intent result = shadowOf(d).getResultIntent();
        if (result != null) {
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        shadowOf(main).receiveResult(started, shadowOf(d).getResultCode(), result);
        settle();
    }
}
