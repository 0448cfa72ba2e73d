package com.evtatra.universal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.freepassword.R;

/**
 * Asks before connecting a ChinaNet network whose signal is weak.
 */
public class WeakSignalDialog extends Dialog {

    public interface OnWeakSignalDialogListener {
        void ok();
    }

    public WeakSignalDialog(Context context, final OnWeakSignalDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_simple_dialog);
        ((TextView) findViewById(R.id.dlgTitle)).setText("信号较弱");
        ((TextView) findViewById(R.id.dlgMessage)).setText("中国电信WiFi信号较弱，连接后可能不稳定，是否继续？");
        findViewById(R.id.dlgCancel).setOnClickListener(v -> dismiss());
        Button ok = (Button) findViewById(R.id.dlgOk);
        ok.setText("继续连接");
        ok.setOnClickListener(v -> {
            dismiss();
            listener.ok();
        });
    }
}
