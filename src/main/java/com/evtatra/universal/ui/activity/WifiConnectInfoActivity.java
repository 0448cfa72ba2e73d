package com.evtatra.universal.ui.activity;

import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.a.ChinaNetManager;
import com.evtatra.publics.wifi.a.WifiConfigManager;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.a.WifiFactory;
import com.evtatra.publics.wifi.b.b.PasswordSource;
import com.evtatra.universal.param.WifiInfoParam;
import com.evtatra.universal.ui.dialog.Effectstype;
import com.evtatra.universal.ui.dialog.NiftyDialogBuilder;
import com.evtatra.universal.ui.dialog.effects.ErrorDialog;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.utils.FormatUtil;

import java.io.File;

/**
 * Detail screen for the network passed in the launching intent under WIFI_PARAM. It offers
 * disconnect, forget, and a view-password dialog. The click handlers read param without a null
 * check, so they rely on that extra being present.
 */
public class WifiConnectInfoActivity extends BaseV4Activity implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    private LinearLayout mRootView;
    private TextView mTitle;
    private Button mConnBtn, mCancelBtn;
    private TextView mTextConnStatus, mTextConnCount, mTextRssi, mTextMac, mTextCipher,mTextIp;
    private ImageView mWifiSignal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: setPadding, fillData and setListener all dereference the views it looks
        // up.
        init();
        mRootView.setPadding(0, padding, 0, 0);
        param = (WifiInfoParam) getIntent().getSerializableExtra(WIFI_PARAM);
        // Without the extra, the title and fields keep their layout defaults.
        if (param != null) {
            mTitle.setText(param.title);
            fillData();
        }
        // forgetWiFi reuses this builder, so it has to be assigned before any click can arrive.
        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        setListener();
    }

    private void setListener() {
        btnCheck.setOnClickListener(this);
        mConnBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    Button btnCheck;
    TextView mTextConnectMinute;
    TextView mTextConnectMB;

    private void init() {
        mTitle = (TextView) findViewById(R.id.try_luck_title);
        btnCheck = (Button) findViewById(R.id.check_btn);
        mTitle = (TextView) findViewById(R.id.try_luck_title);
        mRootView = (LinearLayout) findViewById(R.id.root_ll);
        mWifiSignal = (ImageView) findViewById(R.id.wifi_signal);
        mTextRssi = (TextView) findViewById(R.id.tvRssi);
        mTextConnStatus = (TextView) findViewById(R.id.is_conn);
        mTextConnCount = (TextView) findViewById(R.id.conn_count);
        mTextCipher = (TextView) findViewById(R.id.tvCipher);
        mTextMac = (TextView) findViewById(R.id.tvMac);
        mTextIp = (TextView) findViewById(R.id.ip);
        mTextConnectMinute = (TextView) findViewById(R.id.time);
        mTextConnectMB = (TextView) findViewById(R.id.save_traffic);
        mConnBtn = (Button) findViewById(R.id.btn_unconn);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
    }

    WifiInfoParam param;

    /**
     * rssi is shown as a percentage and picks one of five signal icons in steps of 20. For
     * example, 59 gives icon 3, and anything below 20, including negative values, gives icon 1.
     */
    private void fillData() {
        mTextConnStatus.setText(param.connectStatus);
        mTextConnCount.setText(param.connectCount + "次");
        mTextRssi.setText(param.rssi + "%");
        mTextCipher.setText(param.cipher);
        mTextMac.setText(param.mac);
        mTextIp.setText(param.ip);
        int minute=FormatUtil.getDurationMinute(param.connectDuration);
        int tc=FormatUtil.getTrafficMB(param.connectTraffic);
        mTextConnectMinute.setText(String.valueOf(minute));
        mTextConnectMB.setText(String.valueOf(tc));
        if (param.rssi >= 80) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_connect_5);
        } else if (param.rssi >= 60) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_connect_4);
        } else if (param.rssi >= 40) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_connect_3);
        } else if (param.rssi >= 20) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_connect_2);
        } else {
            mWifiSignal.setImageResource(R.drawable.iv_signal_connect_1);
        }
    }

    private Effectstype mEffect;
    NiftyDialogBuilder dialogBuilder;
    ErrorDialog errorDialog;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unconn:
                // Either branch runs before the screen closes, so the activity always leaves after
                // this button.
                if (WifiFactory.getInstance().getWifi(param.mac).getPasswordSource() == PasswordSource.FROM_CHINANET) {
                    ChinaNetManager.getInstance().disconnect();
                } else {
                    WifiConnectManager.getInstance().disconnect();
                }
                onBack();
                break;
            case R.id.btn_cancel:
                // VISIBLE makes the dialog show its explanatory message as well as the title.
                forgetWiFi(View.VISIBLE);
                break;
            case R.id.check_btn:
                mEffect = Effectstype.RotateLeft;
                // The password dialog is offered only when isRoot finds an su binary. Otherwise an
                // error dialog with the same effect is shown.
                if (isRoot()) {
                    dialogBuilder = NiftyDialogBuilder.getInstance(this);
                    showDialog(mEffect);
                } else {
                    errorDialog = ErrorDialog.getInstance(this);
                    errorDialog.isCancelableOnTouchOutside(true)
                            .withDuration(700).withEffect(mEffect).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Confirmation before forgetting. Button 1 only dismisses; button 2 does the forgetting.
     * visable is passed straight to withMessageVisable.
     */
    private void forgetWiFi(int visable) {
        dialogBuilder
                .withTitle("确定忘记该网络")
                .withTitleColor("#ff454a5c")
                .withMessageColor(getResources().getColor(R.color.font_light))
                .withMessage("忘记网络，将会从该网络断开，并删除该网络的密码配置等信息")
                .withDividerColor("#11000000")
                .withDialogColor("#ffffffff")
                .isCancelableOnTouchOutside(true)
                .withEffect(Effectstype.Fadein)
                .withButton2Text("确定")
                .withButton1Text("取消")
                .withButton2Drawable(R.drawable.occupy_yes_bg)
                .withButton1Drawable(R.drawable.occupy_no_bg).withMessageVisable(visable)
                .withButton1TextColor(0xFF000000)
                .setCustomViewVisiable(View.GONE)
                .setButton1Click(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded so dismiss is called only on a dialog that is actually showing.
                if(dialogBuilder != null && dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
                // The saved configuration is found by param.mac. Removal by networkId happens only
                // when one exists. The password flag and onBack run whether or not a configuration
                // was found.
                WifiConfiguration config = WifiConfigManager.getInstance().getSavedConfig(param.mac);
                if (config != null) {
                    WifiDevice.getInstance().removeNetwork(config.networkId);
                }
                CommunicateFunction.GetInstance().SetErrorWiFiPassword(param.mac, param.title);
                onBack();
            }
        }).show();
    }

    /**
     * True if an su file exists in either of the two system paths. Any exception from the checks,
     * such as a SecurityException, leaves the result false.
     */
    public boolean isRoot() {
        boolean bool = false;
        try {
            bool = (new File("/system/bin/su").exists()) || (new File("/system/xbin/su").exists());

        } catch (Exception e) {

        }
        return bool;
    }

    /**
     * The custom layout gets this activity as its click listener, so its buttons arrive in
     * onClick.
     */
    private void showDialog(Effectstype effect) {
        dialogBuilder.withTitle("查看密码").withTitleColor("#ff000000")
                .withDividerColor("#11000000").withDialogColor("#ffffffff")
                .isCancelableOnTouchOutside(true).withDuration(700)
                .withEffect(effect).withButton1Text("OK")
                .withButton2Text("Cancel").setCustomView(R.layout.custom_view, this)
                .show();
    }


}
