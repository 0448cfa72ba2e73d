/*
 * Lets the user type an identity and a password for the network named in the title, using the
 * connect_pwd_dialog layout with its name field shown. Cancel only dismisses. OK dismisses and
 * then calls listener.ok(), where the caller reads GetName() and GetPwd().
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
 * Asks the identity and password of an EAP network.
 */
public class InputNamePwdDialog extends Dialog {

    public interface OnInputNamePwdDialogListener {
        void ok();
    }

    private final EditText etName;
    private final EditText etPwd;

    public InputNamePwdDialog(Context context, BaseWifi wifi, final OnInputNamePwdDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_pwd_dialog);
        ((TextView) findViewById(R.id.pwdTitle)).setText(wifi.getSsid());
        etName = (EditText) findViewById(R.id.etName);
        // InputPwdDialog uses the same layout and leaves this field as the layout has it.
        etName.setVisibility(View.VISIBLE);
        etPwd = (EditText) findViewById(R.id.etPwd);
        ((CheckBox) findViewById(R.id.cbShowPwd)).setOnCheckedChangeListener((button, checked) ->
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | (checked
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD)));
        findViewById(R.id.pwdCancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.pwdOk).setOnClickListener(v -> {
            // The fields keep their text after dismiss(), so GetName() and GetPwd() still work
            // inside ok().
            dismiss();
            listener.ok();
        });
    }

    public String GetName() {
        return etName.getText().toString();
    }

    public String GetPwd() {
        return etPwd.getText().toString();
    }
}
