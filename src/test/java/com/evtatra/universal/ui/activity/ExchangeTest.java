package com.evtatra.universal.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.core.dao.message.Rule;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.utils.CommunicateFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;

/** MyFragment, QQ and Sina login, the points exchange. */
public class ExchangeTest extends AppTestBase {

    private MainActivityUI main;
    private Intent started;
    private ActivityController<ExchangeActivity1> screen;

    private static CommunicateFunction servers() {
        return CommunicateFunction.GetInstance();
    }

    /** 积分兑换 on the launcher's My tab. */
    private ExchangeActivity1 open() {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivityUI.class).setup().get();
            main.findViewById(R.id.btnTabMy).performClick();
        }
        main.findViewById(R.id.my_exchange).performClick();
        started = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(ExchangeActivity1.class, started).setup();
        return screen.get();
    }

    private Dialog tap(View view) {
        view.performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog gift(ExchangeActivity1 ex, int position) {
        ((GridView) ex.findViewById(R.id.asset_grid)).performItemClick(null, position, position);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Object dialogOrActivity, int id) {
        View view = dialogOrActivity instanceof Dialog ? ((Dialog) dialogOrActivity).findViewById(id)
                : ((Activity) dialogOrActivity).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The job: a guest logs in with QQ on the exchange screen and exchanges a gift. */
    @Test
    public void qqLoginThenExchangeAGift() {
        System.setProperty("tencent.account", "qq1");
        servers().AddIntegral("qq1", "0", "", 500);
        ExchangeActivity1 ex = open();
        TextView points = ex.findViewById(R.id.text_btn);
        assertEquals("登陆", points.getText().toString());
        tap(tap(points).findViewById(R.id.iv_qq));
        assertEquals(1, LoginTokenStore.getCurrentToken(ex).getType());
        assertTrue(LoginTokenStore.getCurrentToken(ex).getExpiresTime() > System.currentTimeMillis());
        assertTrue(servers().GetLoginInformation("qq1").startsWith("{\"code\":1000"));
        assertEquals("500", points.getText().toString());
        assertNotNull(points.getCompoundDrawables()[0]);

        Dialog confirm = gift(ex, 1);
        assertEquals("积分兑换", text(confirm, R.id.dialog_title));
        assertEquals("兑换成功", text(tap(confirm.findViewById(R.id.dialog_button2)), R.id.error_message));
        assertTrue(servers().GetLoginInformation("qq1").contains("\"acc_points\":120,\"surplus_time\":240"));
        assertEquals("120", points.getText().toString());
        assertEquals(204, shadowOf(ex).getResultCode());
        assertTrue(shadowOf(ex).getResultIntent().getStringExtra("connect_base_integral_param").contains("1000"));

        // A second login while the token lives skips the SDK, which would now answer cancel.
        System.clearProperty("tencent.account");
        tap(tap(points).findViewById(R.id.iv_qq));
        assertEquals("qq1", LoginTokenStore.getCurrentToken(ex).getId());
        tap(ex.findViewById(R.id.btn_goback));
        assertEquals(204, shadowOf(ex).getResultCode());
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("event_exchange_quit")));

        shadowOf(main).receiveResult(started, 204, shadowOf(ex).getResultIntent());
        assertEquals("积分：120", text(main, R.id.my_points));
        open();
        assertEquals(1, started.getIntExtra("login_type", 0));
        assertEquals("120", started.getStringExtra("integra"));
        assertEquals("qq1", started.getStringExtra("open_id"));
    }

    /** A guest's gift tap asks for a login: a cancelled QQ login changes nothing, Sina logs in as type 2. */
    @Test
    public void guestGiftTapCancelledQqThenSina() {
        ExchangeActivity1 ex = open();
        tap(gift(ex, 0).findViewById(R.id.iv_qq));
        assertEquals(0, LoginTokenStore.getCurrentToken(ex).getType());
        assertEquals("登陆", text(ex, R.id.text_btn));

        System.setProperty("sina.account", "wb1");
        servers().AddIntegral("wb1", "0", "", 70);
        tap(gift(ex, 0).findViewById(R.id.iv_sina));
        assertEquals(2, LoginTokenStore.getCurrentToken(ex).getType());
        assertTrue(servers().GetLoginInformation("wb1").contains("\"login_type\":2"));
        assertEquals("70", text(ex, R.id.text_btn));

        // The screen goes while a gift's exchange is asked; a reply after that changes nothing.
        gift(ex, 0);
        screen.pause().stop().destroy();
        servers().PersonalCallbackString("{\"primary_type\":\"Personal_convert_convertNew\",\"code\":1000}");
        settle();
    }

    private static String rule(int level, int convId, int soldOut, int needJf) {
        return String.format("{\"level\":%d,\"convId\":%d,\"soleFlag\":%d,\"needJf\":%d,\"getVal\":60,\"name\":\"g\"}",
                level, convId, soldOut, needJf);
    }

    /** No rules: the error layout until 刷新; then level/convId order, sold out, too few points, a refusal. */
    @Test
    public void rulesSoldOutTooFewPointsAndRefusal() throws Exception {
        Path data = Files.createTempFile("servers", ".json");
        data.toFile().deleteOnExit();
        System.setProperty("servers.data", data.toString());
        servers().RefreshConvertRule();
        ExchangeActivity1 ex = open();
        assertEquals(View.VISIBLE, ex.findViewById(R.id.network_error_layout).getVisibility());
        Files.write(data, ("{\"rules\":[" + rule(2, 1, 0, 40) + "," + rule(1, 9, 1, 10) + "," + rule(1, 3, 0, 50)
                + "]}").getBytes());
        tap(ex.findViewById(R.id.btn_reflash));
        assertEquals(View.GONE, ex.findViewById(R.id.network_error_layout).getVisibility());
        tap(ex.findViewById(R.id.btn_goback));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ex).getResultCode());

        ex = open();
        assertEquals(View.GONE, ex.findViewById(R.id.network_error_layout).getVisibility());
        GridView grid = ex.findViewById(R.id.asset_grid);
        for (int i = 0; i < 3; i++) {
            assertEquals(new int[]{3, 9, 1}[i], ((Rule) grid.getAdapter().getItem(i)).getConvId());
        }
        System.setProperty("tencent.account", "qq1");
        servers().AddIntegral("qq1", "0", "", 50);
        tap(tap(ex.findViewById(R.id.text_btn)).findViewById(R.id.iv_qq));
        assertEquals("礼品售罄", text(gift(ex, 1), R.id.dialog_title));
        Dialog tooFew = gift(ex, 0);
        assertEquals("积分不足", text(tooFew, R.id.dialog_title));
        tap(tooFew.findViewById(R.id.dialog_button2));
        assertEquals(IntegralActivity.class.getName(), shadowOf(ex).getNextStartedActivity().getComponent().getClassName());

        Dialog confirm = gift(ex, 2);
        servers().AddIntegral("qq1", "0", "", -20);
        assertEquals("兑换失败", text(tap(confirm.findViewById(R.id.dialog_button2)), R.id.error_message));
        assertEquals("50", text(ex, R.id.text_btn));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ex).getResultCode());
        servers().PersonalCallbackString("{\"primary_type\":\"Personal_userinfo\",\"code\":1000}");
        settle();
        assertEquals("50", text(ex, R.id.text_btn));
        tap(ex.findViewById(R.id.btn_goback));
        assertEquals(205, shadowOf(ex).getResultCode());
    }
}
