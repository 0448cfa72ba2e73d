/*
 * Robolectric tests of the occupy dialog, reached from the main activity after joining the locked
 * network Home with a typed, unshared password. The @Before method drives the real UI up to the
 * open dialog and stores the activity, dialog and password field in fields that the helpers share.
 * Each test types a password through occupy(), which confirms and reports the network as
 * connecting again; the test then decides the outcome by a connected state, a refusal or elapsed
 * time. offeredAgain() checks that the dialog is back in its offer state. Server-side results are
 * read back through the CommunicateFunction singleton.
 */
package com.evtatra.universal.widget.dialog;

import static android.net.NetworkInfo.DetailedState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.AppTestBase;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.utils.CommunicateFunction;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class OccupyTest extends AppTestBase {

    /**
     * HOME is the BSSID used in every scan and network state; ME is the account id the token is
     * saved under and whose points and messages are queried.
     */
    static final String HOME = "00:00:00:00:00:02", ME = "QQ1";
    MainActivityUI ui;
    OccupyDialog d;
    EditText field;

    /**
     * Reports connecting, then connected, for Home and waits for the status text. It then advances
     * the main looper 300 ms so that main-thread work posted with a short delay after the connect
     * has run.
     */
    void connected() {
        networkState(CONNECTING, "Home", HOME);
        networkState(CONNECTED, "Home", HOME);
        waitFor(() -> text(ui.findViewById(R.id.tvConnectStatus)).contains("上网"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Joins the locked network Home with a typed password, not shared, and opens the occupy dialog from the panel. */
    @Before
    public void open() throws Exception {
        startCheckServer();
        ui = Robolectric.buildActivity(MainActivityUI.class).setup().get();
        settle();
        scan(result("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -60));
        ((ListView) ui.findViewById(R.id.lvLock)).performItemClick(null, 0, 0);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((CheckBox) pwd.findViewById(R.id.cbShare)).setChecked(false);
        ((EditText) pwd.findViewById(R.id.etPwd)).setText("right");
        // With sharing off, Home starts with no stored password; a stored one makes an occupy
        // fail, as aNetworkOccupiedMeanwhileFails sets up on purpose.
        pwd.findViewById(R.id.pwdOk).performClick();
        settle();
        connected();
        TextView btn = ui.findViewById(R.id.connect_dialog_btn_1);
        // The panel's first button must show the occupy label before it is clicked.
        assertEquals("占领WiFi", text(btn));
        btn.performClick();
        settle();
        // Throws ClassCastException if the latest dialog is not an OccupyDialog.
        d = (OccupyDialog) ShadowDialog.getLatestDialog();
        field = d.findViewById(R.id.occupy_PwdInput);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    View view(int id) {
        return d.findViewById(id);
    }

    /**
     * Leaves the dialog busy and the network connecting; the caller supplies the outcome.
     */
    void occupy(String pwd) {
        field.setText(pwd);
        view(R.id.btn_occupy_yes).performClick();
        settle();
        assertEquals("正在占领", text(view(R.id.occupy_dialog_yes_des)));
        networkState(CONNECTING, "Home", HOME);
    }

    /**
     * The error line is shown, the button label is back to the offer text and the button accepts
     * another try.
     */
    void offeredAgain() {
        assertEquals(View.VISIBLE, view(R.id.occupy_dialog_error_des).getVisibility());
        assertEquals("立即抢占", text(view(R.id.occupy_dialog_yes_des)));
        assertTrue(view(R.id.btn_occupy_yes).isEnabled());
    }

    @Test
    public void occupyingSharesThePasswordForPoints() {
        assertEquals("Home", text(view(R.id.occupy_wifi_name)));
        CheckBox show = (CheckBox) view(R.id.occupy_show_pwd_btn);
        show.setChecked(true);
        // Checking the show box drops the password masking, and unchecking restores it.
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        show.setChecked(false);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        occupy("wrong");
        // The typed password must not appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("wrong")));
        passwordRefused();
        assertSame(d, ShadowDialog.getLatestDialog());
        // After a refusal the same dialog stays open with its field cleared.
        assertEquals("", text(field));
        offeredAgain();
        // The first try ran without a token; saving one for ME lets the successful occupy be
        // credited to ME's account, which is checked below.
        LoginTokenStore.saveToken(context, new LoginToken(1, ME, "t", 0, 0));
        occupy("right");
        connected();
        waitFor(() -> !d.isShowing());
        assertEquals("占领成功 +200", ShadowToast.getTextOfLatestToast());
        CommunicateFunction cf = CommunicateFunction.GetInstance();
        assertTrue(cf.GetLoginInformation(ME).contains("\"acc_points\":200"));
        // Messages are newest first, so the occupy event of type 7 leads the list.
        assertTrue(cf.GetEventMsgs(ME).startsWith("[{\"type\":7"));
        // Only "right" is stored for Home, which shows that the refused "wrong" was never shared.
        assertEquals("right", cf.QueryWiFiPassword(HOME, "Home", "", ""));
        assertTrue(cf.QueryOccupied(HOME, "Home"));
    }

    @Test
    public void aConnectThatTimesOutIsOfferedAgain() {
        occupy("right");
        // Thirty seconds pass with no CONNECTED report, which the test expects to be long enough
        // for the dialog to give up waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        offeredAgain();
    }

    @Test
    public void aNetworkOccupiedMeanwhileFails() {
        // Another account has already shared a password for Home, so the occupy's share is refused
        // and the dialog reports failure.
        CommunicateFunction.GetInstance().AddShareWiFiPassword(HOME, "Home", "", "", "other", "1");
        occupy("right");
        connected();
        assertEquals("占领失败", text(view(R.id.occupy_dialog_error_des)));
        offeredAgain();
    }
}
