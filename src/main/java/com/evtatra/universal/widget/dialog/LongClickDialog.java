/*
 * Builds a three-button menu on the connect_simple_dialog layout, titled with name and with the
 * message line hidden. Each button dismisses the dialog and then calls one listener method: cancel
 * calls first(), 详情 calls second(), and the connect button calls third().
 */
package com.evtatra.universal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.b.a.BaseWifi;

/**
 * The long-press menu of a network in a list: details or connect.
 */
public class LongClickDialog extends Dialog {

    public enum WIFI_TYPE {
        FREE_WIFI, LOCK_WIFI
    }

    /** first = closed, second = details, third = connect. */
    public interface OnCustomDialogListener {
        void first();

        void second();

        void third();
    }

    public LongClickDialog(Context context, String name, WIFI_TYPE type, BaseWifi wifi,
            final OnCustomDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_simple_dialog);
        ((TextView) findViewById(R.id.dlgTitle)).setText(name);
        findViewById(R.id.dlgMessage).setVisibility(View.GONE);
        findViewById(R.id.dlgCancel).setOnClickListener(v -> {
            dismiss();
            listener.first();
        });
        Button details = (Button) findViewById(R.id.dlgBtn);
        details.setVisibility(View.VISIBLE);
        // This dialog shows dlgBtn; the other dialogs on this layout leave it untouched.
        details.setText("详情");
        details.setOnClickListener(v -> {
            dismiss();
            listener.second();
        });
        Button connect = (Button) findViewById(R.id.dlgOk);
        // A LOCK_WIFI network is offered 输入密码连接, and any other network plain 连接; either way the
        // callback is third().
        connect.setText(type == WIFI_TYPE.LOCK_WIFI ? "输入密码连接" : "连接");
        connect.setOnClickListener(v -> {
            dismiss();
            listener.third();
        });
    }
}
