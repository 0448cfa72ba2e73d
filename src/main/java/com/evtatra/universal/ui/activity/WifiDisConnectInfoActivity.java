package com.evtatra.universal.ui.activity;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.a.WifiConfigManager;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.a.WifiFactory;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.ConnectStatus;
import com.evtatra.universal.param.WifiDisConnectInfoParam;
import com.evtatra.universal.ui.dialog.Effectstype;
import com.evtatra.universal.ui.dialog.NiftyDialogBuilder;
import com.evtatra.universal.utils.CommunicateFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a network that is not connected. Which buttons appear, and with what text,
 * depends on wiFiFromType. The choice is returned to the caller through setResult: 200 for
 * connect, 201 for the password button.
 */
public class WifiDisConnectInfoActivity extends BaseV4Activity implements View.OnClickListener {
    /**
     * For type 1, a network whose title equals this name gets no password button.
     */
    private static String WIFINAME = "ChinaNet";
    private static String FORGET = "forget";//忘记
    /**
     * These tags are stored on the buttons, because each button id triggers different actions
     * depending on the type.
     */
    private static String TRY_CONN = "tryConn";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_disconnect_info;
    }

    private LinearLayout mRootView;
    private TextView mTitle;
    private Button mConnBtn, mCancelBtn;
    private TextView mTextConnStatus, mTextConnCount, mTextRssi, mTextMac, mTextCipher;
    private ImageView mWifiSignal;
    WifiDisConnectInfoParam wifiInfoParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        mRootView.setPadding(0, padding, 0, 0);
        wifiInfoParam = (WifiDisConnectInfoParam) getIntent().getSerializableExtra(WIFI_PARAM);
        if (wifiInfoParam != null) {
            mTitle.setText(wifiInfoParam.title);
            fillData();
        }
        setListener();
        // Assigning this after setListener is fine, because clicks are delivered only after
        // onCreate returns.
        dialogBuilder = NiftyDialogBuilder.getInstance(this);

    }

    private void init() {
        mTitle = (TextView) findViewById(R.id.try_luck_title);
        mRootView = (LinearLayout) findViewById(R.id.root_ll);
        mWifiSignal = (ImageView) findViewById(R.id.wifi_signal);
        mTextRssi = (TextView) findViewById(R.id.tvRssi);
        mTextConnStatus = (TextView) findViewById(R.id.is_conn);
        mTextConnCount = (TextView) findViewById(R.id.conn_count);
        mTextCipher = (TextView) findViewById(R.id.tvCipher);
        mTextMac = (TextView) findViewById(R.id.tvMac);
        mConnBtn = (Button) findViewById(R.id.btn_conn);
        mCancelBtn = (Button) findViewById(R.id.btn_cancel);
    }

    private void setListener() {
        mConnBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    private void fillData() {
        mTextConnStatus.setText(wifiInfoParam.connectStatus);
        mTextConnCount.setText(wifiInfoParam.connectCount + "次");
        mTextRssi.setText(wifiInfoParam.rssi + "%");
        mTextCipher.setText(wifiInfoParam.cipher);
        mTextMac.setText(wifiInfoParam.mac);
        // Same five-step mapping as the connected screen, with drawable icons. For example, rssi
        // 80 gives icon 5 and 19 gives icon 1.
        if (wifiInfoParam.rssi >= 80) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_5);
        } else if (wifiInfoParam.rssi >= 60) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_4);
        } else if (wifiInfoParam.rssi >= 40) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_3);
        } else if (wifiInfoParam.rssi >= 20) {
            mWifiSignal.setImageResource(R.drawable.iv_signal_2);
        } else {
            mWifiSignal.setImageResource(R.drawable.iv_signal_1);
        }
        // 1 means connect, and title must be non-null here. 2 means try-luck. 3 only shows the
        // cancel button with its layout text. 4 means forget. Any other value hides both buttons
        // for EAP networks.
        if (wifiInfoParam.wiFiFromType == 1) {
            if (wifiInfoParam.title.equals(WIFINAME)) {
                mCancelBtn.setVisibility(View.GONE);
            } else {
                mCancelBtn.setText("输入密码");
                mCancelBtn.setVisibility(View.VISIBLE);
            }
            mConnBtn.setText("连接");
        } else if (wifiInfoParam.wiFiFromType == 2) {
            mCancelBtn.setVisibility(View.VISIBLE);
            mConnBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setText("输入密码");
            mConnBtn.setText("试试手气");
            mConnBtn.setTag(TRY_CONN);
        } else if (wifiInfoParam.wiFiFromType == 3) {
            mCancelBtn.setVisibility(View.VISIBLE);
        } else if (wifiInfoParam.wiFiFromType == 4) {
            mCancelBtn.setVisibility(View.VISIBLE);
            mCancelBtn.setText("忘记");
            mCancelBtn.setTag(FORGET);

        } else {
            mCancelBtn.setVisibility(View.VISIBLE);
            // Case-insensitive, so "eap" and "Eap" also hide both buttons.
            if ("EAP".equalsIgnoreCase(wifiInfoParam.cipher)) {
                mCancelBtn.setVisibility(View.GONE);
                mConnBtn.setVisibility(View.GONE);
            } else {
                mCancelBtn.setVisibility(View.VISIBLE);
                mConnBtn.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conn:
                // The try-luck tag is checked before connection state, so type 2 never shows the
                // connect confirmation.
                if (TRY_CONN.equals(mConnBtn.getTag())) {
                    //试试手气
                    goTryActivity();
                    finish();
                    // Placed directly after finish so the slide animation applies to this exit.
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // When the reported state is CONNECTED, the user confirms first, since
                    // connecting drops the current network. Otherwise the connect proceeds at
                    // once.
                    if (BaseWifi.getStatus(WifiConnectManager.getInstance().getState()) == ConnectStatus.CONNECTED) {
                        connectLock(View.VISIBLE);
                    } else {
                        connectCurrent();
                    }
                }
                break;
            case R.id.btn_cancel:
                if (FORGET.equals(mCancelBtn.getTag())) {
                    forgetWiFi(View.VISIBLE);
                } else {
                    connectWifi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 内部利用BSSID去取
     */
    final void connectCurrent() {
        // Looks up by bssid. If nothing is found, no result is set and the screen stays open.
        BaseWifi baseParam = WifiFactory.getInstance().getWifi(wifiInfoParam.bssid);
        if (baseParam != null) {
            Intent data = new Intent();
            data.putExtra("connect_base_wifi_param", baseParam);
            WifiDisConnectInfoActivity.this.setResult(200, data);
            onBack();
        }
    }

    /**
     * Launches only when the check on baseParam.getCapabilities() is not 3. Otherwise nothing
     * happens and this screen remains. The list always holds exactly one entry.
     */
    private void goTryActivity() {
        BaseWifi baseParam = WifiFactory.getInstance().getWifi(wifiInfoParam.bssid);
        if (baseParam != null) {
            List<BaseWifi> list = new ArrayList<>();
            if (WifiConfigManager.getSecurityType(baseParam.getCapabilities()) != 3) {
                list.add(baseParam);
                Intent intent = new Intent(this, TryLuckActivity.class);
                TryLuckActivity.TryLuckParam param = new TryLuckActivity.TryLuckParam();
                param.title = "试试手气";
                param.tryArray = list;
                intent.putExtra(TryLuckActivity.TRY_LUCK_PARAM, param);
                startActivity(intent);
                onBack();
            }
        }
    }

    private void connectWifi() {
        BaseWifi baseParam = WifiFactory.getInstance().getWifi(wifiInfoParam.bssid);
        if (baseParam != null) {
            Intent data = new Intent();
            data.putExtra("connect_base_wifi_param", baseParam);
            // Code 201 lets the caller tell this path apart from the direct connect result 200.
            WifiDisConnectInfoActivity.this.setResult(201, data);
            onBack();
        }
    }

    /**
     * 弹出所连接wifi断开的确认框.
     */
    private void connectLock(int visable) {
        dialogBuilder.withTitle("确定连接该网络").withTitleColor("#ff454a5c").withMessageColor(getResources().getColor(R.color.font_light))
                .withMessage("您的设备当前已经连接上网络，次操作将会断开当前网络！").withDividerColor("#11000000")
                .withDialogColor("#ffffffff").isCancelableOnTouchOutside(true)
                .withButton2Text("连接").withButton1Text("取消")
                .withButton2Drawable(R.drawable.occupy_yes_bg)
                .withButton1Drawable(R.drawable.occupy_no_bg).withMessageVisable(visable)
                .withButton1TextColor(0xFF000000).setCustomViewVisiable(View.GONE)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first. If the bssid lookup fails, the activity does not
                // close.
                dialogBuilder.dismiss();
                connectCurrent();
            }
        }).show();
    }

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
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialogBuilder != null && dialogBuilder.isShowing()) {
                    dialogBuilder.dismiss();
                }
                // Looked up by bssid. The password flag is set only when a saved configuration was
                // found and removed. onBack runs in every case.
                WifiConfiguration config = WifiConfigManager.getInstance().getSavedConfig(wifiInfoParam.bssid);
                if (config != null) {
                    WifiDevice.getInstance().removeNetwork(config.networkId);
                    CommunicateFunction.GetInstance().SetErrorWiFiPassword(wifiInfoParam.bssid, wifiInfoParam.title);
                }
                onBack();
            }
        }).show();
    }

    NiftyDialogBuilder dialogBuilder;

    private void start(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
