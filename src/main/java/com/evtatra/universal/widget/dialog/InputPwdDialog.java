/*
 * Lets the user type a network password and choose whether to share it. When tryLuck is true, the
 * user can pick 试试手气 instead. OK and 试试手气 each dismiss the dialog before calling their listener
 * method, and cancel only dismisses; the caller reads GetPwd() and GetShared() from ok().
 */
package com.evtatra.universal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.b.a.BaseWifi;

/**
 * Asks the password of a WEP/PSK network and whether to share it; optionally offers 试试手气.
 */
public class InputPwdDialog extends Dialog {

    public interface OnInputPwdDialogDialogListener {
        void ok();

        void tryLuck();
    }

    private final EditText etPwd;
    private final CheckBox cbShare;

    public InputPwdDialog(Context context, BaseWifi wifi, boolean tryLuck, boolean share,
            final OnInputPwdDialogDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_pwd_dialog);
        ((TextView) findViewById(R.id.pwdTitle)).setText(wifi.getSsid());
        // The show-password box switches etPwd between visible and hidden password input, keeping
        // TYPE_CLASS_TEXT in both cases.
        etPwd = (EditText) findViewById(R.id.etPwd);
        ((CheckBox) findViewById(R.id.cbShowPwd)).setOnCheckedChangeListener((button, checked) ->
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (checked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD)));
        cbShare = (CheckBox) findViewById(R.id.cbShare);
        cbShare.setVisibility(View.VISIBLE);
        // The share box starts from the caller's share value, and GetShared() returns whatever the
        // user leaves it at.
        cbShare.setChecked(share);
        View tryButton = findViewById(R.id.btnTryLuck);
        // GONE rather than INVISIBLE, so the button takes no space when tryLuck is false.
        tryButton.setVisibility(tryLuck ? View.VISIBLE : View.GONE);
        tryButton.setOnClickListener(v -> {
            dismiss();
            listener.tryLuck();
        });
        findViewById(R.id.pwdCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.pwdOk).setOnClickListener(v -> {
            dismiss();
            listener.ok();
        });
    }

    public String GetPwd() {
        return etPwd.getText().toString();
    }

    public boolean GetShared() {
        return cbShare.isChecked();
    }
}
