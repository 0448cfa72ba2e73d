package com.evtatra.universal.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.a.ChinaNetManager;
import com.evtatra.publics.wifi.a.IConnectCallBack;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.a.PskWifi;
import com.evtatra.publics.wifi.b.a.WepWifi;
import com.evtatra.publics.wifi.b.b.ConnectPasswordSource;
import com.evtatra.publics.wifi.b.b.ConnectState;
import com.evtatra.universal.WiFiApp;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.utils.AppUtil;
import com.evtatra.universal.utils.CommonUtil;
import com.evtatra.universal.utils.CommunicateFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;

/**
 * @Description: 密码占领窗口
 */
public class OccupyDialog extends Dialog implements IConnectCallBack{
    private TextView tvName;

    private LinearLayout btnYes;
    private Button btnNo;
    private CheckBox cbShowPwd;
    private Context mContext;
    private String name;
    TextView tvYes;
    BaseWifi baseWifi;

    ImageView ivRotate;
    boolean isOccupying;
    String mPwd;

    TextView tvErrorDes;
    TextView tvPwd;

    /**
     * Handler codes for connection results; they must stay distinct from 0, which handleMessage
     * reads as a JSON reply.
     */
    static int MSG_PWD_ERROR = 1;
    static int MSG_PWD_CORRECT = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.occupy_dialog);
        tvName = (TextView) findViewById(R.id.occupy_wifi_name);
        tvName.setText(name);

        tvErrorDes = (TextView) findViewById(R.id.occupy_dialog_error_des);

        tvPwd = (TextView) findViewById(R.id.occupy_PwdInput);
        cbShowPwd = (CheckBox) findViewById(R.id.occupy_show_pwd_btn);
        cbShowPwd.setChecked(false);
        // Checked shows the password as plain text, unchecked masks it again; the box always
        // starts unchecked.
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    tvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    tvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        btnNo = (Button) findViewById(R.id.btn_occupy_no);
        btnYes = (LinearLayout) findViewById(R.id.btn_occupy_yes);

        ivRotate = (ImageView) findViewById(R.id.occupy_dialog_rotate_img);
        tvYes = (TextView) findViewById(R.id.occupy_dialog_yes_des);


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Submitting starts one connection attempt; while it runs, the input and this button stay
        // disabled until a result re-enables them.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseWifi != null) {
                    Log.d("GGTEST", CommonUtil.getFromType(baseWifi));

                    String pwd = tvPwd.getText().toString();
                    if(CommonUtil.isEmpty(pwd))
                    {
                        tvErrorDes.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        Animation caiBeiAnim = AnimationUtils.loadAnimation(WiFiApp.getContext(), R.anim.anim_rotate);
                        caiBeiAnim.setInterpolator(new LinearInterpolator());
                        if (caiBeiAnim != null) {
                            ivRotate.startAnimation(caiBeiAnim);
                        }

                        // Set before connecting so that callBack accepts state reports for this
                        // network.
                        isOccupying = true;
                        Log.d("GGTEST", "setOccupying=" + isOccupying);
                        ivRotate.setVisibility(View.VISIBLE);
                        tvYes.setText("正在占领");
                        ShowTryingUI();
                        mPwd = pwd;
                        Log.d("GGTEST", baseWifi.toString());
                        baseWifi.setShare(false);
                        baseWifi.setConnectPasswordSource(ConnectPasswordSource.FROM_USER);

                        // getClass() == matches the exact class only, so a subclass of either type
                        // is not connected here.
                        if (baseWifi.getClass() == PskWifi.class) {
                            ((PskWifi) baseWifi).setPassword(pwd);
                            WifiConnectManager.getInstance().connect(baseWifi);
                        } else if (baseWifi.getClass() == WepWifi.class) {
                            ((WepWifi) baseWifi).setPassword(pwd);
                            WifiConnectManager.getInstance().connect(baseWifi);
                        }
                    }
                }
            }
        });

        // Replies from CommunicateFunction arrive on mHandler as what 0 with a JSON string in obj.
        CommunicateFunction.GetInstance().RegisterPersonalHandler(mHandler);

        WiFiApp.setOccupyShowing(true);
        // Registers this dialog for connection state callbacks; onStop passes null to detach it.
        WifiConnectManager.getInstance().setSecondCallBack(this);
    }

    @Override
    protected void onStop() {
        WiFiApp.setOccupyShowing(false);
        WifiConnectManager.getInstance().setSecondCallBack(null);
    }

    public OccupyDialog(Context context, String name, BaseWifi baseWifi, OnOccupyDialogListener listener) {
        super(context, R.style.OccupyDialogStyle);
        this.mContext = context;
        this.name = name;
        this.baseWifi = baseWifi;
        isOccupying = false;
    }

    public interface OnOccupyDialogListener {
        void occupy();
        void cancel();
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Both the success and failure paths stop the spinner; a malformed payload is only
            // logged and leaves the dialog in its trying state.
            if(msg.what==0)
            {
                String json = (String)msg.obj;

                JSONObject obj;
                try {
                    obj = new JSONObject(json);
                    String primaryType = obj.getString("primary_type");

                    if("Personal_Occupied".equals(primaryType))
                    {
                        int code = obj.getInt("code");
                        // Code 1000 means success: 200 points are added, matching the "+200"
                        // toast, then the dialog closes.
                        if(code==1000)
                        {
                            //占领成功的时候，首先处理积分数据
                            Toast.makeText(WiFiApp.getContext(), "占领成功 +200", 1).show();
                            LoginToken lt= LoginTokenStore.getCurrentToken(WiFiApp.getContext());
                            // Fallback id, used when the login type is 0 or the token has no id.
                            String id="ABCDEFGH12345678";
                            if(lt.getType()!=0)
                            {
                                id = lt.getId();
                                if (id == null) {
                                    id = "ABCDEFGH12345678";
                                }
                            }
                            CommunicateFunction.GetInstance().AddIntegral(id, String.valueOf(4), AppUtil.getNowDate(), 200);
                            saveMessage(id);
                            dismiss();
                        }
                        else{
                            tvErrorDes.setText("占领失败");
                            tvYes.setText("立即抢占");
                            tvErrorDes.setVisibility(View.VISIBLE);
                            ShowNormalUI();
                        }


                        ivRotate.clearAnimation();
                        ivRotate.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if(msg.what==MSG_PWD_ERROR)
            {
                ivRotate.clearAnimation();
                ivRotate.setVisibility(View.GONE);
                tvYes.setText("立即抢占");

                tvPwd.setText("");
                tvErrorDes.setVisibility(View.VISIBLE);
                ShowNormalUI();
            }
            else if(msg.what==MSG_PWD_CORRECT)
            {
                CommunicateFunction.GetInstance().AddShareWiFiPassword(baseWifi.getBssid(),baseWifi.getSsid(),baseWifi.getCapabilities(),"",mPwd,"5");
            }

        };
    };




    /**
     * Records a type-7 event stamped with the current local time, for example in yyyy-MM-dd
     * HH:mm:ss form.
     */
    final void saveMessage(String id) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String day = sDateFormat.format(new java.util.Date(System
                .currentTimeMillis()));
        String title = mContext.getString(R.string.message_title4);
        String message = mContext.getString(R.string.message_desc4);
        CommunicateFunction.GetInstance().AddEventMsg(7, id, message, title, day);
    }

    @Override
    public void callBack(final BaseWifi wifi, final ConnectState state) {
        Log.d("GGTEST", state.toString());
        // Posted so the state handling and its UI work run on mHandler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results are ignored whenever either check holds.
                if(ChinaNetManager.getInstance().isChinaNet(wifi) || ChinaNetManager.getInstance().getActiveWifi() != null){
                }
                else{
                    Log.d("GGTEST", "occupying="+isOccupying);
                    // Only a report for the same getBssid() and getSsid() during an active attempt
                    // counts; clearing isOccupying drops any later reports for that attempt.
                    if (baseWifi.getBssid().equals(wifi.getBssid()) && baseWifi.getSsid().equals(wifi.getSsid())&&isOccupying) {
                        Log.d("GGTEST", "in"+state.toString());
                        // Other states leave isOccupying set, so the dialog keeps waiting.
                        if (state == ConnectState.PASSWORD_ERROR || state == ConnectState.CONNECTED_TIME_OUT) {
                            mHandler.sendEmptyMessage(MSG_PWD_ERROR);
                            isOccupying = false;
                        } else if (state == ConnectState.CONNECTED_GOOD || state == ConnectState.CONNECTED_BLOCK) {
                            mHandler.sendEmptyMessage(MSG_PWD_CORRECT);
                            Log.d("GGTEST", "pwd_correct");
                            isOccupying=false;
                        }
                    }
                }
            }
        });

    }

    final void ShowTryingUI(){
        // INVISIBLE keeps the error line's space, so the layout does not shift.
        tvErrorDes.setVisibility(View.INVISIBLE);
        tvPwd.setEnabled(false);
        btnYes.setEnabled(false);
    }

    /**
     * Does not touch the error text; callers set its visibility themselves.
     */
    final void ShowNormalUI(){
        tvPwd.setEnabled(true);
        btnYes.setEnabled(true);
    }
}
