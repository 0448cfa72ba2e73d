/*
 * Asks the user to turn on mobile data before a ChinaNet connection, because the account is
 * checked online. Cancel only dismisses. 打开 dismisses and then calls ok(), leaving the switching
 * itself to the listener.
 */
package com.evtatra.universal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.freepassword.R;

/**
 * Without a data connection: asks to turn mobile data on before a ChinaNet connect.
 */
public class Open3GChinaNetDialog extends Dialog {

    public interface OnOpen3GDialogListener {
        void ok();
    }

    public Open3GChinaNetDialog(Context context, final OnOpen3GDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_simple_dialog);
        ((TextView) findViewById(R.id.dlgTitle)).setText("请打开移动数据");
        ((TextView) findViewById(R.id.dlgMessage)).setText("连接中国电信WiFi前需要联网验证账号，是否打开移动数据？");
        findViewById(R.id.dlgCancel).setOnClickListener(v -> dismiss());
        Button ok = (Button) findViewById(R.id.dlgOk);
        ok.setText("打开");
        ok.setOnClickListener(v -> {
            dismiss();
            listener.ok();
        });
    }
}
