/*
 * Drives the lucky wheel reached from the My tab: logging in from the wheel, free and paid draws,
 * time and VIP-code prizes, refused and unanswered draws, and the error panel with its refresh and
 * timeout. fields writes the wheel's data as JSON to a temp file the servers read. open clicks
 * my_lucky and builds the wheel screen from the started intent. draw spins the wheel and idles 10
 * s of fake time before returning the latest dialog. Tests then read tvLogin points, dialog texts
 * and the activities the dialogs start.
 */
package com.evtatra.universal.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.ui.activity.ExchangeActivity1;
import com.evtatra.universal.ui.activity.IntegralActivity;
import com.evtatra.universal.ui.activity.MessageActivity;
import com.evtatra.universal.ui.common.AppCommonFragmentActivity;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.widget.LuckyWheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/** The lucky wheel. */
public class LuckyWheelTest extends AppTestBase {

    private MainActivityUI main;
    /**
     * Temp file the servers read their data from; it stays null until the first fields call.
     */
    private Path data;
    /**
     * The wheel screen most recently opened; each open replaces it.
     */
    private AppCommonFragmentActivity wheel;

    private static CommunicateFunction servers() {
        return CommunicateFunction.GetInstance();
    }

    /** Restarts the servers with these wheel fields (each luckId:luckType:value) and one earlier winner. */
    private void fields(String... fields) throws Exception {
        // Each argument is split on colons, so 4:0:30 becomes luckId 4, luckType 0, value "30" and
        // name P4, the name reusing the first argument through %1$s.
        String json = "{\"luck_top\":[{\"u_name\":\"阿杰同学好运\",\"jf\":\"VIP\"}],\"luck_field\":[";
        for (String field : fields) {
            String[] v = field.split(":");
            json += String.format("{\"luckId\":%s,\"luckType\":%s,\"value\":\"%s\",\"name\":\"P%1$s\"}", v[0], v[1], v[2]);
        }
        // Only the first call creates the file, sets servers.data and resets Servers; later calls
        // just rewrite the file, which a later refresh then reads, as noFieldsUntilRefresh shows.
        boolean start = data == null;
        if (start) {
            data = Files.createTempFile("servers", ".json");
            data.toFile().deleteOnExit();
            System.setProperty("servers.data", data.toString());
        }
        // Written as UTF-8 because the JSON holds Chinese text.
        Files.write(data, (json + "]}").getBytes("UTF-8"));
        if (start) {
            standin.servers.Servers.reset();
        }
    }

    /** 幸运抽奖 on the launcher's My tab. */
    private void start() {
        main = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        // my_lucky sits on the My tab, so that tab is opened first.
        main.findViewById(R.id.btnTabMy).performClick();
    }

    private AppCommonFragmentActivity open() {
        // The main screen is built once per test, and later opens reuse it.
        if (main == null) {
            start();
        }
        main.findViewById(R.id.my_lucky).performClick();
        // The wheel is built from the intent my_lucky started.
        wheel = Robolectric.buildActivity(AppCommonFragmentActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        settle();
        return wheel;
    }

    private Dialog tap(View view) {
        view.performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the wheel's button and lets the wheel turn until it stops. */
    private Dialog draw() {
        ((LuckyWheelView) wheel.findViewById(R.id.luckyWheelView)).performDraw();
        settle();
        // 10 s of fake time lets the spin finish and its dialog open; the result is null if no
        // dialog has been created in the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return ShadowDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) wheel.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Intent started(Activity activity, Class<?> type) {
        // Consumes the next started intent and asserts its class before returning it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The job: a guest logs in with QQ from the wheel, wins time with the free draw and goes to exchange it. */
    @Test
    public void qqLoginFreeDrawWinsTime() throws Exception {
        fields("4:0:30");
        // The property names the account the login returns, seen later as open_id qq1.
        System.setProperty("tencent.account", "qq1");
        open();
        // The ticker starts from the single luck_top entry written by fields.
        assertEquals("恭喜阿杰同学…获得VIP", text(R.id.rvWinList));
        assertEquals(View.GONE, wheel.findViewById(R.id.rl_connect_network_fail).getVisibility());
        // Logged out, the first draw opens the login dialog instead of spinning.
        Dialog login = draw();
        assertEquals("请先登录", text(login, R.id.dialog_title));
        // The error property makes the login fail with the 登录失败 toast; once it is cleared, a draw
        // reopens the dialog and iv_qq logs in, with tvLogin showing 0 points.
        System.setProperty("tencent.error", "network");
        tap(login.findViewById(R.id.iv_qq));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        System.clearProperty("tencent.error");
        tap(draw().findViewById(R.id.iv_qq));
        assertEquals("0", text(R.id.tvLogin));

        Dialog won = draw();
        assertEquals("恭喜中奖", text(won, R.id.dialog_title));
        assertEquals("P4", text(won, R.id.tv_prize_name));
        // luckType 0 with value 30 is credited as 30 minutes of surplus_time and announced in the
        // event messages.
        assertTrue(servers().GetLoginInformation("qq1").contains("\"surplus_time\":30"));
        assertTrue(servers().GetEventMsgs("qq1").contains("获得30分钟上网时长"));
        tap(won.findViewById(R.id.tv_exchange));
        Intent exchange = started(wheel, ExchangeActivity1.class);
        assertEquals("qq1", exchange.getStringExtra("open_id"));
        assertEquals(1, exchange.getIntExtra("login_type", 0));
        // tv_exchange passes open_id and login_type 1 to ExchangeActivity1 and finishes the wheel.
        assertTrue(wheel.isFinishing());

        // The day is stored: the next draw costs 30 points, which qq1 lacks. The ticker names the winner.
        open();
        assertEquals("恭喜qq1获得P4", text(R.id.rvWinList));
        // The shortfall appears as a 积分不足 dialog, and its tv_obtain_integral opens
        // IntegralActivity.
        Dialog tooFew = draw();
        assertEquals("积分不足", text(tooFew, R.id.dialog_title));
        tap(tooFew.findViewById(R.id.tv_obtain_integral));
        started(wheel, IntegralActivity.class);
    }

    /** Sina from tvLogin; 再抽一次 pays 30 points; a VIP code's 兑换 lists the codes in the messages. */
    @Test
    public void sinaLoginPaidDrawAgainAndVipCodes() throws Exception {
        // luckType 1 wins a code, shown by 兑换激活码 on the exchange button; wb1 starts with 40
        // points.
        fields("2:1:7");
        System.setProperty("sina.account", "wb1");
        servers().AddIntegral("wb1", "0", "", 40);
        open();
        // tvLogin opens the login dialog, and its iv_sina logs in as wb1.
        tap(tap(wheel.findViewById(R.id.tvLogin)).findViewById(R.id.iv_sina));
        assertEquals("40", text(R.id.tvLogin));
        Dialog won = draw();
        assertEquals("兑换激活码", text(won, R.id.tv_exchange));
        // 再抽一次 spins again while the prize dialog stays shown; points go from 40 to 10, so the
        // first draw was free and the second cost 30.
        tap(won.findViewById(R.id.tv_draw_again));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(won.isShowing());
        assertEquals("10", text(R.id.tvLogin));
        assertTrue(servers().GetLoginInformation("wb1").contains("\"acc_points\":10"));

        tap(won.findViewById(R.id.tv_exchange));
        ListView list = Robolectric.buildActivity(MessageActivity.class, started(wheel, MessageActivity.class))
                .setup().get().findViewById(R.id.lv_message);
        // Two draws gave two codes, so MessageActivity lists two messages, the first titled 激活码：
        // followed by 16 word characters.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().matches(".*title=激活码：\\w{16}.*"));
    }

    /** A draw the servers refuse toasts their reason; one with no reply toasts the network exception. */
    @Test
    public void refusedAndUnansweredDraws() throws Exception {
        fields("1:0:10");
        start();
        servers().SetLoginInformation(1, "qq1", "n", "");
        // The day's free draw is used on the server before the wheel opens, and the saved token
        // logs qq1 in without a dialog.
        servers().DoLuckyDraw("qq1");
        LoginTokenStore.saveToken(context, new LoginToken(1, "qq1", "t", Long.MAX_VALUE, 0));
        open();
        // The server refuses the draw, so no dialog is created and the reason comes as the 积分不足
        // toast.
        assertNull(draw());
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());

        // With no handler registered, the draw gets no reply and toasts the network error.
        servers().RegisterPersonalHandler(null);
        draw();
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(wheel.isFinishing());
        // Back finishes the wheel with extra_response true while qq1 is logged in.
        assertTrue(shadowOf(wheel).getResultIntent().getBooleanExtra("extra_response", false));
    }

    /** No fields: the wheel asks the servers and shows the error panel; 刷新 asks again and the reply fills it. */
    @Test
    public void noFieldsUntilRefresh() throws Exception {
        // An empty luck_field array leaves the wheel showing rl_connect_network_fail.
        fields();
        open();
        assertEquals(View.VISIBLE, wheel.findViewById(R.id.rl_connect_network_fail).getVisibility());
        fields("1:0:10");
        // tv_refresh asks the servers again and reads the rewritten file, hiding the panel and
        // showing svDraw.
        tap(wheel.findViewById(R.id.tv_refresh));
        assertEquals(View.GONE, wheel.findViewById(R.id.rl_connect_network_fail).getVisibility());
        assertEquals(View.VISIBLE, wheel.findViewById(R.id.svDraw).getVisibility());
    }

    /** A refresh with no reply gives up after 5 s; 返回 leaves, telling that the user is not logged in. */
    @Test
    public void unansweredRefreshTimesOut() throws Exception {
        fields();
        open();
        servers().RegisterPersonalHandler(null);
        Dialog loading = tap(wheel.findViewById(R.id.tv_refresh));
        // The dialog is still showing at 4.9 s and gone by 5.1 s, so the loading dialog closes
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShowing());
        tap(wheel.findViewById(R.id.tv_back));
        assertTrue(wheel.isFinishing());
        // The default of true in getBooleanExtra makes this check fail unless false is really set.
        assertFalse(shadowOf(wheel).getResultIntent().getBooleanExtra("extra_response", true));
    }
}
