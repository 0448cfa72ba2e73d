/*
 * Shows the points-exchange grid. It parses the exchange rules that CommunicateFunction holds,
 * sorts them, and sends each tap to one of four places: a login dialog, a sold-out notice, a
 * confirm dialog or a not-enough-points dialog. Confirming sends DoConvert with the stored openId
 * and convId, and the reply arrives later on mHandler, which is registered in onCreate and
 * unregistered in onDestroy. A success reply records the cost, shows a success dialog and sets
 * result 204, and a later user-info reply takes the cost off the shown balance. Login goes through
 * the shared LoginManager, which is bound again on every resume and whose listener refreshes the
 * balance label.
 */
package com.evtatra.universal.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.evtatra.freepassword.R;
import com.evtatra.universal.WiFiApp;
import com.evtatra.universal.a.ExchangeRuleAdapter;
import com.evtatra.universal.bean.ExchangeBean;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.core.dao.message.Integralinfo;
import com.evtatra.universal.core.dao.message.Rule;
import com.evtatra.universal.e.LoginManager;
import com.evtatra.universal.ui.dialog.NiftyDialogBuilder;
import com.evtatra.universal.ui.dialog.effects.ErrorDialog;
import com.evtatra.universal.ui.login.ILogin;
import com.evtatra.universal.ui.login.ILoginListener;
import com.evtatra.universal.ui.my.MyFragment;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.utils.UIUtil;
import com.evtatra.universal.widget.stickygridheaders.StickyGridHeadersGridView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExchangeActivity1 extends BaseV4Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

    Gson mGson;
    static String TAG = "ExchangeActivity";

    /**
     * 0 means no one is signed in: item taps open the login dialog and onBack sets no result. Any
     * other value counts as signed in.
     */
    int loginType;
    /**
     * The balance as text, shown on the label and parsed by isEnough. It is kept in step with
     * Integral.
     */
    String integral = "";
    private Integralinfo integralinfo;
    List<Rule> rules;

    NiftyDialogBuilder dialogBuilder;

    private LinearLayout mRootView;
    private StickyGridHeadersGridView gridView;
    private LinearLayout mErrorLayout;
    private Button mBack;
    private Button mReflash;
    private TextView mTitle;
    TextView mTextLogin;
    private ErrorDialog errorDialog;
    private ExchangeRuleAdapter mAdapter;
    private String value;
    private int exchangeType = -1;
    /**
     * True from an exchange tap until showDialog runs. While it is false, convert replies reaching
     * mHandler are ignored.
     */
    boolean isExchange;
    /**
     * The rule picked by the last tap that reached isEnough. The confirm button and the success
     * branch read these values later.
     */
    int convId;
    int needJf;
    /**
     * The balance as a number. isEnough re-parses it from integral, and a user-info reply lowers
     * it by spent.
     */
    int Integral;
    // The cost of an exchange that succeeded, until the user info reply takes it off the balance.
    int spent;
    // Set once an exchange succeeds, so that leaving keeps its result 204.
    boolean isExchanged;
    String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_activity1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mGson = new Gson();
        rules = new ArrayList<Rule>();

        // The rules arrive as a JSON string and are parsed into Integralinfo. If parsing yields
        // null, init keeps the current list and shows the error layout.
        String ruleSTR = CommunicateFunction.GetInstance().GetConvertRule();
        integralinfo = mGson.fromJson(ruleSTR, Integralinfo.class);

        if(intent != null) {
            loginType = intent.getIntExtra(MyFragment.LOGIN_TYPE, 0);
            integral = intent.getStringExtra(MyFragment.INTEGRAL);
            openId = intent.getStringExtra(MyFragment.OPEN_ID);
        }

        // init has to run before setListener and the padding call, because it looks up the views
        // they use.
        init(loginType,integral);

        setListener();

        mRootView.setPadding(0, padding, 0, 0);

        // From here on, replies from the shared communicator are delivered to mHandler until
        // onDestroy unregisters it.
        CommunicateFunction.GetInstance().RegisterPersonalHandler(this.mHandler);
    }

    /**
     * Called from onCreate and again from the refresh button. Each call re-reads the views, builds
     * a new adapter over the current rules and fetches the dialog instances again.
     */
    private  void init(int loginType,String integral){

        // When integralinfo is null the previous list stays; on the first run that is the empty
        // list made in onCreate.
        if(integralinfo != null) {
            rules = integralinfo.getRules();
        }

        // ----------规则排序------------
        Collections.sort(rules, comparator);
        //--------------------------------
        mTitle = (TextView)findViewById(R.id.try_luck_title);
        gridView = (StickyGridHeadersGridView) findViewById(R.id.asset_grid);
        mRootView = (LinearLayout) findViewById(R.id.root_ll);
        mTextLogin = (TextView) findViewById(R.id.text_btn);
        mErrorLayout = (LinearLayout) findViewById(R.id.network_error_layout);
        mBack = (Button) findViewById(R.id.btn_goback);
        mReflash = (Button) findViewById(R.id.btn_reflash);

        mTextLogin.setVisibility(View.VISIBLE);
        mTextLogin.setTextColor(Color.WHITE);
        mTitle.setText(R.string.integral_exchange);

        // A guest sees a login label that opens the login dialog when clicked. A signed-in user
        // sees the balance string with the points icon.
        if (loginType == 0) {
            mTextLogin.setText("登陆");
            mTextLogin.setOnClickListener(this);
        }else {
            mTextLogin.setText(integral);
            mTextLogin.setCompoundDrawablesWithIntrinsicBounds(
                    UIUtil.zoomDrawable(getResources().getDrawable(R.mipmap.wifi_integral), 75, 75, this), null,
                    null, null);
            mTextLogin.setCompoundDrawablePadding(15);
        }

        // The error layout, whose refresh button calls init again, shows whenever there are no
        // rules to offer.
        if (integralinfo == null || rules.size() == 0) {//加载不到规则数据
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            mErrorLayout.setVisibility(View.GONE);
        }

        mAdapter = new ExchangeRuleAdapter(this, rules, gridView);
        gridView.setAdapter(mAdapter);
        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        errorDialog = ErrorDialog.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shared LoginManager always targets this activity and its
        // listener while it is in front.
        setupLoginManager();
    }

    private void setListener(){
        gridView.setOnItemClickListener(this);
        mBack.setOnClickListener(this);
        mReflash.setOnClickListener(this);
    }

    /**
     * Orders rules by level, then by convId. For example, level 1 comes before level 2, and within
     * the same level convId 3 comes before 5.
     */
    Comparator<Rule> comparator = new Comparator<Rule>() {
        @Override
        public int compare(Rule lhs, Rule rhs) {
            if (lhs.getLevel() != rhs.getLevel()) {
                return lhs.getLevel() - rhs.getLevel();
            }
            else if (lhs.getConvId() != rhs.getConvId()) {
                return lhs.getConvId() - rhs.getConvId();
            }

            return 0;
        }
    };

    /**
     * Fills the shared dialog builder with a title, a custom layout for the chosen rule and two
     * buttons. The layoutId decides what the second button does.
     */
    private void connectLock(int messageVisiable,String title,final int layoutId,List<Rule> data,int which,String Buttontext2){

//        messageVisiable 0表示可见  8表示不可见
        dialogBuilder
                .withTitle(title)
                .withTitleColor("#ff000000")
                .withMessageColor(getResources().getColor(R.color.font_noraml))
                .withDividerColor("#11000000")
                .withDialogColor("#ffffffff")
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withButton1Text("取消")
                .withButton2Text(Buttontext2)
                .withMessageVisable(messageVisiable)
                .withButton1TextColor(0xFF000000)
                .withButton1Drawable(R.drawable.btn_cancel)
                .withButton2Drawable(R.drawable.btn_ok)
                .setCustomView(layoutId, this,data,which )
                .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming sends the convert request with the fields set in isEnough. Its
                    // reply is handled in mHandler, which counts only while isExchange is still
                    // true.
                    if (layoutId == R.layout.exchange_dialog) {
                        dialogBuilder.dismiss();
                        CommunicateFunction.GetInstance().DoConvert(openId,convId);
                    }
                    if (layoutId == R.layout.soldout_layout) {
                        dialogBuilder.dismiss();
                    }
                    // With too few points, the second button leads to IntegralActivity instead of
                    // converting.
                    if (layoutId == R.layout.unexchange_dialog) {
                        dialogBuilder.dismiss();
                        gotoInteralActivity();
                    }
                }
        }).show();

    }

    final void gotoInteralActivity(){
        Intent intent = new Intent(this, IntegralActivity.class);
        startActivity(intent);
    }

    final void showDialog(String message, int icon, String data) {

        // Clearing isExchange here means one tap is answered by one dialog; any further convert
        // reply is ignored.
        isExchange = false;
        errorDialog.isCancelableOnTouchOutside(true).withDuration(700).withMessage(message).withIcon(icon).show();
        // Only the success icon marks an exchange. The raw reply JSON goes back to the caller with
        // result 204, and isExchanged stops onBack from replacing that result with 205.
        if (icon == R.mipmap.success) {
            Intent intent = new Intent();
            intent.putExtra("connect_base_integral_param", data);
            setResult(204, intent);
            isExchanged = true;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 0 carries is a JSON string whose primary_type picks the branch. A string
                // that is not valid JSON, or has no primary_type, is caught and only printed.
                case 0:
                    String str = (String) msg.obj;
                    String primary_type;
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        primary_type = jsonObject.getString("primary_type");

                        if ("Personal_userinfo".equals(primary_type)){
                            // The balance is lowered here on the client by the cost of the
                            // exchange that just succeeded (needJf saved in isEnough()), once. For
                            // example, Integral 500 and a cost of 120 give 380; a reply with no
                            // exchange behind it leaves the balance. The string copy is kept in
                            // step because isEnough() re-parses it on the next tap.
                            Integral = Integral - spent;
                            spent = 0;
                            integral = String.valueOf(Integral);
                            mTextLogin.setText(integral);

                        }else if ("Personal_convert_convertNew".equals(primary_type)
                                && isExchange){
                            ExchangeBean exchangeBean = mGson.fromJson(str,
                                    ExchangeBean.class);

                            // 1000 is the success code. Only then is needJf saved in spent, so the
                            // next user-info reply deducts it.
                            if (exchangeBean.getCode() == 1000) {
                                spent = needJf;
                                showDialog("兑换成功", R.mipmap.success, str);

                            } else {

                                showDialog("兑换失败",R.mipmap.fail,str);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    ILoginListener loginListener = new ILoginListener() {
        @Override
        public void authComplete() {

        }

        @Override
        public void onComplete(UserInfo userInfo) {
            // Code 1000 counts as a successful login. The balance then comes from acc_points and
            // replaces both the number and the text, so any pending spent applies to the new
            // value.
            if (userInfo != null && userInfo.getCode() == 1000) {//登陆成功
                loginType = userInfo.getLogin_type();
                openId = userInfo.getOpen_id();
                Integral = userInfo.getAcc_points();
                integral = String.valueOf(Integral);
                mTextLogin.setText(String.valueOf(Integral));
                mTextLogin.setCompoundDrawablesWithIntrinsicBounds(
                        UIUtil.zoomDrawable(getResources().getDrawable(R.mipmap.wifi_integral), 75, 75,
                                ExchangeActivity1.this), null,
                        null, null);
                mTextLogin.setCompoundDrawablePadding(15);
            } else {//登陆失败
                // On any other reply the user stays a guest, and item taps keep asking for login.
                loginType = 0;
            }
        }

        @Override
        public void onFail() {

        }
    };

    /**
     * The custom login layout gets one click listener for all its views. The clicked view's id is
     * passed to login after the dialog closes.
     */
    private void showLoginDialog(final int messageVisibility,final int layoutId) {

        dialogBuilder
                .withTitle("请登陆")
                .withTitleColor("#ff000000")
                .withMessageColor(getResources().getColor(R.color.font_noraml))
                .withDividerColor("#11000000")
                .withDialogColor("#ffffffff")
                .isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withMessageVisable(messageVisibility)
                .setCustomView(layoutId, this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "v:" + v + ",id:" + v.getId());
                        dialogBuilder.dismiss();
                        login(v.getId());
                    }
                })
                .show();
    }

    /**
     * Each provider sends an analytics event first. The login result comes back through
     * onActivityResult and the loginListener registered in setupLoginManager.
     */
    final void login(int id) {

        switch (id) {
            case R.id.iv_qq:
                MobclickAgent.onEvent(WiFiApp.getContext(),"event_exchange_qq_login");
                LoginManager.getInstance().loginQQ();
                break;
            case R.id.iv_sina:
                MobclickAgent.onEvent(WiFiApp.getContext(),"event_exchange_sina_login");
                LoginManager.getInstance().loginSina();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_reflash:
                // After asking for a refresh, the rules are read and parsed again at once, and
                // init rebuilds the grid from whatever GetConvertRule returns now.
                CommunicateFunction.GetInstance().RefreshConvertRule();
                integralinfo = mGson.fromJson(CommunicateFunction.GetInstance().GetConvertRule(), Integralinfo.class);
                init(loginType, integral);
                break;
            case R.id.btn_goback:
                onBack();
                break;
            // This listener is attached by init only in the guest state.
            case R.id.text_btn: {
                MobclickAgent.onEvent(WiFiApp.getContext(),"event_exchange_integral_login");
                showLoginDialog(View.GONE,R.layout.login_dialog);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //友盟积分兑换兑换时长统计
        uMengExchangeTime(position);

        // The checks run in order: login first, then the sold-out flag (soleFlag 1), and only then
        // the points check.
        if (loginType == 0) {
            showLoginDialog(View.GONE,R.layout.login_dialog);
        } else if (rules.get(position).getSoleFlag() == 1) {//开启售罄操作
            connectLock(View.GONE,"礼品售罄",R.layout.soldout_layout,rules,position,"我知道了");
        } else {
            isExchange = true;
            isEnough(position);
        }
    }

    /**
     * Maps limitFlag and getVal to an analytics event name. For example, limitFlag 0 with getVal
     * 240 gives "event_exchange_integral_4".
     */
    private void uMengExchangeTime(int position){
        String exChangeType = "";
        if(rules.get(position).getLimitFlag() == 0){
            if(rules.get(position).getGetVal() == 120){
                exChangeType = "event_exchange_integral_2";
            }else if(rules.get(position).getGetVal() == 240){
                exChangeType = "event_exchange_integral_4";
            }else if(rules.get(position).getGetVal() == 1800){
                exChangeType = "event_exchange_integral_30";
            }
        }else if(rules.get(position).getLimitFlag() == 1){
            if(rules.get(position).getGetVal() == 60){
                exChangeType = "event_exchange_integral_limit_1";
            }else if(rules.get(position).getGetVal() == 1800){
                exChangeType = "event_exchange_integral_limit_30";
            }
        }
        // A combination not listed above leaves the name empty, and the event is still sent with
        // that empty name.
        MobclickAgent.onEvent(WiFiApp.getContext(),exChangeType);
    }

    private void isEnough (int position){

        // integral must hold a decimal number here, since Integer.parseInt throws
        // NumberFormatException otherwise.
        Integral = Integer.parseInt(integral);
        // convId and needJf are stored in fields because the confirm button in connectLock and the
        // convert reply read them later. They must be set before connectLock is
        // called.
        convId = rules.get(position).getConvId();
        needJf = rules.get(position).getNeedJf();

        String title;
        String message;
        int layoutId;
        // The check is strictly greater. A balance of 120 against a cost of 120 gives the
        // not-enough dialog, while 121 allows the exchange.
        if (Integral > rules.get(position).getNeedJf()) {
            exchangeType = rules.get(position).getType();
            value = rules.get(position).getName();
            title = "积分兑换";
            message = "确定兑换";
            layoutId = R.layout.exchange_dialog;
        } else {
            title = "积分不足";
            message = "获取积分";
            layoutId = R.layout.unexchange_dialog;
        }

        connectLock(View.GONE,title,layoutId,rules,position,message);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the ILogin from LoginManager.getInstance().getLogin() only when
        // there is one.
        ILogin login = LoginManager.getInstance().getLogin();
        if (login != null) {
            login.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed, so no window outlives the activity; the shared
        // communicator and login manager let go of it, and replies still queued are dropped.
        super.onDestroy();
        CommunicateFunction.GetInstance().UnRegisterPersonalHandler(mHandler);
        mHandler.removeCallbacksAndMessages(null);
        LoginManager.getInstance().releaseActivity(this);
        if (dialogBuilder != null) {
            if (dialogBuilder.isShowing()) {
                dialogBuilder.dismiss();
            }
            dialogBuilder = null;
        }
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = null;
        }

    }

    @Override
    protected void onBack() {
        // Result 205 is set only for a signed-in user who exchanged nothing; an exchange keeps its
        // 204. A guest leaves without a result.
        if(loginType != 0 && !isExchanged) {
            setMainExchange();
        }

        MobclickAgent.onEvent(WiFiApp.getContext(),"event_exchange_quit");
        super.onBack();
    }

    /**
     * Result 205 carries an empty Intent with no extras.
     */
    private void setMainExchange() {
        Intent intent = new Intent();
        setResult(205, intent);
    }

    private void setupLoginManager() {
        // Bound here, then released in onDestroy through releaseActivity.
        LoginManager.getInstance().setActivity(this);
        LoginManager.getInstance().setLoginListener(loginListener);
    }
}
