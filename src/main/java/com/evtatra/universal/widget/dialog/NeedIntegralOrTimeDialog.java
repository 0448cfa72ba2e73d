/*
 * Tells the user the account is short of online time, listing the nickname, the remaining minutes
 * and the points, with one action button. Cancel only dismisses. The bottom button dismisses and
 * then calls onBtnBottom().
 */
package com.evtatra.universal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtatra.freepassword.R;

/**
 * The account has too little ChinaNet time: type 1 (has points) offers 兑换时长, type 0 获取积分.
 */
public class NeedIntegralOrTimeDialog extends Dialog {

    public interface OnNeedIntegralOrTimeDialogListener {
        void onBtnBottom();
    }

    /**
     * surplus and points are put into the message exactly as given, so the caller formats them.
     */
    public NeedIntegralOrTimeDialog(Context context, int type, String nickname, String surplus, String points,
            final OnNeedIntegralOrTimeDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect_simple_dialog);
        ((TextView) findViewById(R.id.dlgTitle)).setText("上网时长不足");
        ((TextView) findViewById(R.id.dlgMessage)).setText(
                "昵称：" + nickname + "\n剩余时长：" + surplus + "分钟\n积分：" + points);
        findViewById(R.id.dlgCancel).setOnClickListener(v -> dismiss());
        Button bottom = (Button) findViewById(R.id.dlgOk);
        // Only type 1 gets 兑换时长; any other value, not just 0, gets 获取积分.
        bottom.setText(type == 1 ? "兑换时长" : "获取积分");
        bottom.setOnClickListener(v -> {
            dismiss();
            listener.onBtnBottom();
        });
    }
}
