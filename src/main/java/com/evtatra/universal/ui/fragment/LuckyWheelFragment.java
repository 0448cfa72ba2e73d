/*
 * Runs the lucky-draw screen: a prize wheel built from cached prize fields, a rolling list of
 * recent winners, and the user's points, with free or 30-point draws. init binds views, registers
 * login callbacks and listeners, then loads cached wheel data; when no fields are cached it asks
 * the shared communicator for fresh data behind a loading dialog. A draw goes from clickStartRoll
 * to the wheel's start and then onStart, which sends the request. The reply reaches mHandler, luck
 * records the prize and sets stopState, and onStop reads stopState to show the winning dialog or a
 * network toast. isDraw tracks whether the next draw costs points.
 */
package com.evtatra.universal.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;
import com.evtatra.freepassword.R;
import com.evtatra.universal.WiFiApp;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.b.LuckDrawDayStore;
import com.evtatra.universal.bean.LuckField;
import com.evtatra.universal.bean.LuckResult;
import com.evtatra.universal.bean.LuckyerBean;
import com.evtatra.universal.core.dao.login.IntegralLoginDao;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.e.LoginManager;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.ui.activity.ExchangeActivity1;
import com.evtatra.universal.ui.activity.IntegralActivity;
import com.evtatra.universal.ui.activity.MessageActivity;
import com.evtatra.universal.ui.common.AppCommonFragmentActivity;
import com.evtatra.universal.ui.dialog.Effectstype;
import com.evtatra.universal.ui.dialog.LoginDialogBuilder;
import com.evtatra.universal.ui.dialog.WifiLoadingDailog;
import com.evtatra.universal.ui.login.IAccountListener;
import com.evtatra.universal.ui.login.ILogin;
import com.evtatra.universal.ui.login.ILoginListener;
import com.evtatra.universal.ui.my.MyFragment;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.widget.LuckyWheelView;
import com.evtatra.universal.widget.RollView;
import com.evtatra.universal.widget.WiFiToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LuckyWheelFragment extends AppCommonFragmentActivity.CommonFragment implements View.OnClickListener {

    /**
     * Reply types matched against the primary type of each parsed LuckResult, so that mHandler can
     * route it to luck, luckbaseinfo or userinfo.
     */
    private static final String PRIMARY_TYPE_LUCKBASEINFO = "Personal_luck_luckNewBaseInfo";
    private static final String PRIMARY_TYPE_LUCK = "Personal_luck_luckNew";
    private static final String PRIMARY_TYPE_USERINFO = "Personal_userinfo";
    /**
     * Points that a paid draw needs. clickStartRoll refuses to start when the user's points minus
     * this value would be negative.
     */
    private static final int EACH_DRAW_SPEND = 30;
    /**
     * Milliseconds the loading dialog waits before its timeout swaps the content for the
     * network-failure layout.
     */
    private static final int LOADING_TIME_OUT = 5000;
    /**
     * Outcome of the current draw as read by onStop. EXCEPTION is set when a draw starts and stays
     * if no reply arrives. luck sets NORMAL on a prize and ERROR on a failed or empty reply.
     */
    private static final int STOP_WIFI_EXCEPTION = 0x1000;
    private static final int STOP_WIFI_NORMAL = 0x1001;
    private static final int STOP_WIFI_ERROR = 0x1002;
    @InjectView(R.id.btnBack)
    Button btnBack;
    @InjectView(R.id.luckyWheelView)
    LuckyWheelView luckyWheelView;
    @InjectView(R.id.rl_connect_network_fail)
    RelativeLayout rlConnectNetworkFail;
    @InjectView(R.id.rvWinList)
    RollView rvWinList;

    @InjectView(R.id.svDraw)
    ScrollView svDraw;

    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.tvLogin)
    TextView tvLogin;

    @InjectView(R.id.tv_back)
    TextView tvBack;
    @InjectView(R.id.tv_refresh)
    TextView tvRefresh;

    /**
     * Starts as EXCEPTION, so a wheel stop with no reply recorded is reported as a network
     * problem.
     */
    int stopState = STOP_WIFI_EXCEPTION;

    boolean isDraw; //false：第一次免费抽奖  true：普通30积分积分抽奖

    /**
     * Prize fields in wheel order. The index of each field is the segment index stopWheel aims at,
     * so this list must stay in step with the items given to luckyWheelView.
     */
    List<LuckField.Luck_fieldEntity> wheelFields = new ArrayList<>();
    WifiLoadingDailog mLoadingDialog;
    LoginDialogBuilder mDialogBuilder;
    Gson mGson;
    private List<LuckyerBean.Luck_topEntity> mLuckyers;
    private LuckResult.User_infoEntity userInfoEntity;
    private LuckResult.LuckedEntity mLucked;
    private UserInfo mUserInfo;
    /**
     * Set by isNoLogin from the current user info; empty or null means logged out. It keeps its
     * earlier value when user info cannot be read.
     */
    String openId;
    /**
     * Day string in yyyy-MM-dd form that luck saves as the last draw day. It is set at
     * construction and renewed each time isDrawed runs.
     */
    private String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private Handler xHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    String jsonString = (String) msg.obj;
                    LuckResult result = mGson.fromJson(jsonString, LuckResult.class);
                    if (result != null) {
                        if (result.getPrimary_type().equals(PRIMARY_TYPE_LUCKBASEINFO)) {
                            mLoadingDialog.hide();
                            String data = CommunicateFunction.GetInstance().GetLuckField();
                            if (data != null) {
                                wheelFields = getWheelFields(data);
                                getRollData();
                                if (wheelFields == null || wheelFields.size() == 0) {
                                    setVisibility(true);
                                } else {
                                    luckyWheelView.setWheelItems(getWheelItems(wheelFields));
                                    setVisibility(false);
                                }
                            }
                        }
                    } else {
                        if (result.getPrimary_type().equals(PRIMARY_TYPE_USERINFO)) {

                        }

                    }
                }
            }
        }
    };
    /**
     * Receives communicator replies while registered in initData. Each what-0 message carries
     * JSON, which is parsed into a LuckResult and routed by its primary type. Messages are dropped
     * once the activity is finishing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    String jsonString = (String) msg.obj;
                    LuckResult result = mGson.fromJson(jsonString, LuckResult.class);
                    if (result != null) {
                        if (result.getPrimary_type().equals(PRIMARY_TYPE_LUCK)) {
                            luck(result);
                        } else if (result.getPrimary_type().equals(PRIMARY_TYPE_LUCKBASEINFO)) {
                            luckbaseinfo();
                        } else if (result.getPrimary_type().equals(PRIMARY_TYPE_USERINFO)) {
                            userinfo();
                        }
                    }
                }
            }
        }
    };


    /**
     * Callbacks around one spin: onStart sends the draw request, and onStop reports whatever
     * outcome luck recorded in stopState in the meantime.
     */
    private LuckyWheelView.LuckyDrawListener mLuckyDrawListener = new LuckyWheelView.LuckyDrawListener() {
        @Override
        public void onStart() {
            // Reset before the request goes out, so a reply that never comes leaves the
            // network-error outcome for onStop.
            stopState = STOP_WIFI_EXCEPTION;
            CommunicateFunction.GetInstance().DoLuckyDraw(openId);
        }

        @Override
        public void onStop(int number) {
            if (activity.isFinishing()) {
                return;
            }

            // Restarts the winners ticker that clickStartRoll stopped before the spin.
            if (!rvWinList.isRolling()) {
                rvWinList.start();
            }
            if (getActivity() == null) {
                return;
            }
            // ERROR has no case here: luck already toasts the server's description for non-1000
            // codes, and an empty prize shows nothing. Example: a 1000 reply with luckId 5 sets
            // NORMAL, so the button switches to paid mode, the prize dialog appears and the points
            // are refreshed.
            switch (stopState) {
                case STOP_WIFI_NORMAL:
                    updateDrawBtnBg();
                    showWinningDialog();
                    checkIntegral();
                    break;
                case STOP_WIFI_EXCEPTION:
                    WiFiToast.showShort(getString(R.string.network_exception));
                    break;
            }
        }
    };

    private View.OnClickListener mLuckyWheelStartListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            clickStartRoll();
        }
    };

    /**
     * Login callbacks handed to LoginManager. Each returns early when the fragment has no
     * activity, because getString and the views need one.
     */
    ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onFail() {
            if (getActivity() == null) {
                return;
            }
            WiFiToast.showShort(getString(R.string.login_fail));
            dismissLoginDialog();
        }

        @Override
        public void onComplete(UserInfo userInfo) {
            if (getActivity() == null) {
                return;
            }
            dismissLoginDialog();
        }

        @Override
        public void authComplete() {
            if (getActivity() == null) {
                return;
            }
            // Only authComplete refreshes the points display. onComplete and onFail just close the
            // login dialog, and onFail also shows a failure toast.
            WiFiToast.showShort(getString(R.string.login_success));
            dismissLoginDialog();
            checkIntegral();
        }
    };

    /**
     * Account callbacks. Syncing points or registering refreshes the display, and a login also
     * decides whether the next draw is free.
     */
    IAccountListener accountListener = new IAccountListener() {
        @Override
        public void onSyncIntegral(IntegralLoginDao.UserInfoBean userInfoBean) {
            if (getActivity() == null) {
                return;
            }
            checkIntegral();
        }

        @Override
        public void onRegister() {
            if (getActivity() == null) {
                return;
            }
            checkIntegral();
        }

        @Override
        public void onLogin(IntegralLoginDao.IntegralLoginBean loginBean) {
            if (getActivity() == null) {
                return;
            }

            if (loginBean != null) {
                IntegralLoginDao.UserInfoBean userInfoBean = loginBean.getUser_info();

                if (userInfoBean != null) {
                    // Here the server's luck_time decides the mode, whereas initView uses the
                    // locally stored last draw day.
                    if (isFirstDraw(userInfoBean)) {
                        isDraw = false;
                        luckyWheelView.setDrawBtnBackgroud(R.drawable.btn_free_draw_bg);
                        checkIntegral();
                    } else {
                        isDraw = true;
                        luckyWheelView.setDrawBtnBackgroud(R.drawable.btn_draw30_bg);
                        checkIntegral();
                    }
                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lucky_wheel;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be bound first, because setupListener, initView and the loading dialog's
        // timeout all touch them.
        ButterKnife.inject(this, contentView);
        // Created before initView, because its checkIntegral call parses user info with this
        // instance.
        mGson = new Gson();
        mDialogBuilder = LoginDialogBuilder.getInstance(activity);
        mDialogBuilder.setCanceledOnTouchOutside(true);

        initWifiLoginManager();
        setupListener();
        initView();

        // The loading dialog must exist before initData, which may call requestData and show it.
        initLoadingDialog();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes focus again on each resume so that back key events reach this fragment's view.
        setBackListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from the login screens to the active login, so it can finish
        // authorisation and report through loginListener.
        ILogin iLogin = LoginManager.getInstance().getLogin();
        if (iLogin != null) {
            iLogin.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setBackListener() {
        View view = getView();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new android.view.View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key release, so one press leaves once. out finishes the activity,
                // and onBack returns false, so the event is left unconsumed.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    out();
                    return onBack();
                }
                return false;
            }
        });
    }

    /**
     * Gives the shared LoginManager this activity and both listeners; onDestroyView releases the
     * activity again.
     */
    private void initWifiLoginManager() {
        LoginManager.getInstance().setActivity(getActivity());
        LoginManager.getInstance().setLoginListener(loginListener);
        LoginManager.getInstance().setAccountListener(accountListener);
    }

    /**
     * true shows the failure layout with its back and retry buttons, false shows the draw content.
     * The two are always toggled as a pair.
     */
    final void setVisibility(boolean isError) {
        if (isError) {
            svDraw.setVisibility(View.GONE);
            rlConnectNetworkFail.setVisibility(View.VISIBLE);
        } else {
            svDraw.setVisibility(View.VISIBLE);
            rlConnectNetworkFail.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the caller with extra_response set to true when a user is logged in, then
     * finishes the activity.
     */
    final void out() {
        Intent it = new Intent();
        it.putExtra("extra_response", !isNoLogin());
        activity.setResult(Activity.RESULT_OK, it);
        activity.finish();
    }

    /**
     * Returns null on malformed JSON or a null parse. Callers treat null and an empty list alike
     * as having no wheel data.
     */
    final List<LuckField.Luck_fieldEntity> getWheelFields(String data) {
        try{
            LuckField luckField = mGson.fromJson(data, LuckField.class);
            if (luckField != null) {
                return luckField.getLuck_field();
            }
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds labels in the same order as the fields, so label i and field i describe the same
     * wheel segment. A null list gives an empty one.
     */
    final List<String> getWheelItems(List<LuckField.Luck_fieldEntity> wheelFields) {
        List<String> items = new ArrayList<>();
        if (wheelFields != null) {
            for (int i = 0; i < wheelFields.size(); i++) {
                items.add(i, wheelFields.get(i).getName());
            }
        }
        return items;
    }

    /**
     * Asks for fresh base info. The reply comes back through mHandler as the base-info type and
     * ends in luckbaseinfo, which hides this dialog.
     */
    private void requestData() {
        CommunicateFunction.GetInstance().RefreshLuckBaseInfo();
        mLoadingDialog.show();
    }

    private void getLuckyWheelData(String data) {//初始化页面
        wheelFields = getWheelFields(data);
        // A cached value with no fields triggers a fetch. Otherwise the wheel is filled straight
        // from the cache and the content is shown.
        if (wheelFields == null || wheelFields.size() == 0) {
            requestData();
        } else {

            luckyWheelView.setWheelItems(getWheelItems(wheelFields));
            setVisibility(false);
        }
    }

    /**
     * Reads the cached top winners. If parsing fails or yields null, mLuckyers keeps its previous
     * list and the ticker is refilled with that.
     */
    final void getRollData() {
        String data = CommunicateFunction.GetInstance().GetLuckTop();

        try{
            LuckyerBean luckyer = mGson.fromJson(data, LuckyerBean.class);
            if (luckyer != null) {
                mLuckyers = luckyer.getLuck_top();
            }
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }

        refreshLuckyersView(mLuckyers);

    }

    private void initLoadingDialog() {
        mLoadingDialog = new WifiLoadingDailog(activity) {
            @Override
            protected void onTimeOut() {
                super.onTimeOut();
                // On timeout the failure layout replaces the content, so the user can retry
                // through tv_refresh.
                setVisibility(true);
            }
        };
        // Cancelling the load leaves the screen rather than showing a wheel without data.
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLoadingDialog.hide();
                out();
            }
        });
        mLoadingDialog.setTimeOut(LOADING_TIME_OUT);
    }

    private void initView() {
        // Logged out, the draw button asks for a login and no points are shown. Logged in, today's
        // local draw record picks the free or the paid button.
        if (isNoLogin()) {
            luckyWheelView.setDrawBtnBackgroud(R.drawable.btn_login_draw_bg);
        } else {
            isDraw = isDrawed();
            if (isDraw) {
                luckyWheelView.setDrawBtnBackgroud(R.drawable.btn_draw30_bg);
            } else {
                luckyWheelView.setDrawBtnBackgroud(R.drawable.btn_free_draw_bg);
            }
            checkIntegral();
        }
    }

    private void initData() {
        CommunicateFunction communicateFunction = CommunicateFunction.GetInstance();
        // Registered before any request, so replies to requestData reach mHandler; it is
        // unregistered in onDestroyView.
        communicateFunction.RegisterPersonalHandler(mHandler);
        String data = communicateFunction.GetLuckField();
        if (data != null) {
            getLuckyWheelData(data);
        }
        // The winners ticker is filled even when no wheel data is cached.
        getRollData();
    }

    /**
     * Finds the field holding the drawn prize id and spins to an angle near its segment: start
     * angle plus perDegree times the index, plus a random offset. Example: perDegree 60, index 2,
     * and nextInt(59) gives 0..58, minus 29, so the angle runs from start+91 to start+149.
     * perDegree must be at least 2 for nextInt. If no field matches, no result angle is set here.
     */
    private void stopWheel(int luckerId) {
        for (int i = 0; i < wheelFields.size(); i++) {
            if (luckerId == wheelFields.get(i).getLuckId()) {
                int statDegree = luckyWheelView.getStartDegree() + luckyWheelView.getPerDegree() * i + new Random().nextInt(luckyWheelView.getPerDegree() - 1) - (luckyWheelView.getPerDegree() - 1) / 2;
                luckyWheelView.startRotateWithResult(statDegree);
                break;
            }
        }
    }


    private void setupListener() {
        // Back, retry, back-arrow and points taps go to onClick, while the wheel's start tap goes
        // to clickStartRoll through mLuckyWheelStartListener.
        tvBack.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        luckyWheelView.setLuckDrawListener(mLuckyDrawListener);
        luckyWheelView.setStartClickListener(mLuckyWheelStartListener);
    }

    private void refreshLuckyersView(List<LuckyerBean.Luck_topEntity> luckyers) {
        // The null check allows calls after reset has cleared the view fields.
        if (rvWinList != null) {
            rvWinList.setContentList(appendInfo(luckyers));
            rvWinList.start();
        }
    }

    /**
     * Cuts a name to end characters and appends the ellipsis string. With end 4, a 7-character
     * name keeps its first 4. Names of 4 or fewer are returned unchanged, and null stays null.
     */
    private String submitLength(String username, int end) {
        String msg = null;
        if (username != null) {
            if (username.length() > end) {
                username = username.substring(0, end);
                msg = username + getString(R.string.ellipsis);
            } else {
                msg = username;
            }
        }
        return msg;
    }

    /**
     * One congratulation line per winner, with the shortened name and the points. Null or empty
     * input gives an empty list.
     */
    private List<String> appendInfo(List<LuckyerBean.Luck_topEntity> luckyers) {
        List<String> winList = new ArrayList<>();
        if (luckyers != null && luckyers.size() > 0) {
            for (LuckyerBean.Luck_topEntity luckyer : luckyers) {
                String message = getString(R.string.congratulate_luckyer,
                        submitLength(luckyer.getU_name(), 4),
                        luckyer.getJf());
                winList.add(message);
            }
        }
        return winList;
    }

    //今天是否已经抽过奖
    private boolean isDrawed() {

        // Compares the stored last draw day with today in the same yyyy-MM-dd form; an empty store
        // counts as not drawn. As a side effect it refreshes today, which luck saves after a win.
        String datetime = LuckDrawDayStore.getInstance().getLastDrawDay();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        today = dateFormat.format(new Date(System.currentTimeMillis()));

        if (!TextUtils.isEmpty(datetime) && today.equals(datetime)) {
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        MobclickAgent.onEvent(WiFiApp.getContext(), "event_luckdraw_quit");
        // Drops the listeners and handlers once the view is gone, here and in the shared
        // communicator and login manager.
        CommunicateFunction.GetInstance().UnRegisterPersonalHandler(mHandler);
        LoginManager.getInstance().releaseActivity(getActivity());
        // Closes the loading dialog together with the view. After this, mDialogBuilder is null,
        // which dismissLoginDialog checks for.
        mLoadingDialog.dismiss();
        mLuckyDrawListener = null;
        mLuckyWheelStartListener = null;
        mDialogBuilder = null;
        xHandler = null;
        mHandler = null;

    }

    @Override
    public void onClick(View v) {
        // tvLogin opens the login dialog only while logged out. Once logged in it shows the
        // points, and taps on it do nothing.
        boolean noLogin = false;
        switch (v.getId()) {
            case R.id.btnBack:
                if (!onBack()) {
                    out();
                }
                break;
            case R.id.tvLogin:
                noLogin = isNoLogin();
                if (noLogin) {
                    MobclickAgent.onEvent(WiFiApp.getContext(), "event_luckdraw_sign");
                    showLoginDialog();
                }
                break;
            case R.id.tv_back:
                out();
                break;
            case R.id.tv_refresh:
                // Retry from the failure layout refetches base info behind the loading dialog.
                requestData();
                break;
        }
    }

    /**
     * Returns false in every case, so both back paths call out and leave the screen.
     */
    final boolean onBack() {
        return false;
    }

    private void scrollToTop() {
        if (svDraw != null) {
            svDraw.scrollTo(0, 0);
        }
    }


    /**
     * Reads user info from the stored token again on every call, updating mUserInfo and openId as
     * it goes.
     */
    private boolean isNoLogin() {
        mUserInfo = getUserInfo();
        if (mUserInfo != null) {
            openId = mUserInfo.getOpen_id();
        }
        return TextUtils.isEmpty(openId);
    }

    /**
     * Opens the screen for the won prize type, using mLucked and requiring a current login token.
     * Type 0 opens the exchange screen with the token's id and type, plus the points shown in
     * tvLogin (written by checkIntegral). Type 1 requests event messages for openId and opens the
     * message screen. Any other type throws.
     */
    final void gotoExchangeActivity() {
        Intent intent = null;
        if (mLucked.getLuckType() == 0) {//兑换时长
            MobclickAgent.onEvent(WiFiApp.getContext(), "event_luckdraw_exchange_time");
            LoginToken loginToken = LoginTokenStore.getCurrentToken(WiFiApp.getContext());
            intent = new Intent(activity, ExchangeActivity1.class);
            intent.putExtra(MyFragment.OPEN_ID, loginToken.getId());
            intent.putExtra(MyFragment.LOGIN_TYPE, loginToken.getType());
            intent.putExtra(MyFragment.INTEGRAL, tvLogin.getText().toString());
        } else if (mLucked.getLuckType() == 1) {//Vip激活码
            CommunicateFunction communicateFunction = CommunicateFunction.GetInstance();
            communicateFunction.GetEventMsgs(openId);
            intent = new Intent(activity, MessageActivity.class);
            intent.putExtra(MyFragment.OPEN_ID, openId);
        } else {//不中奖
            throw new IllegalStateException("The type(" + mLucked.getLuckType() + ") from luck result was not found!");
        }
        startActivity(intent);
    }

    /**
     * Opens the points screen, from the not-enough-points dialog.
     */
    final void gotoMessageActivity() {
        Intent it = new Intent(activity, IntegralActivity.class);
        startActivity(it);
    }

    final void drawAgain() {
        // Triggered by the winning dialog's draw-again button.
        luckyWheelView.performDraw();
    }

    /**
     * Shows the prize dialog for the prize luck stored. Nothing shows when mLucked is null, and
     * types other than 0 and 1 throw. The exchange button opens the prize screen and then finishes
     * the whole activity.
     */
    final void showWinningDialog() {
        String drawMsg;
        String drawMessage;
        if (mLucked != null) {
            if (mLucked.getLuckType() == 0) {//兑换时长
                drawMessage = getString(R.string.exchange_time);
                drawMsg = getString(R.string.congratulation_dialog_message1);
            } else if (mLucked.getLuckType() == 1) {//Vip激活码
                drawMessage = getString(R.string.exchange_code);
                drawMsg = getString(R.string.congratulation_dialog_message2);
            } else {//不中奖
                throw new IllegalStateException("The type(" + mLucked.getLuckType() + ") from luck result was not found!");
            }

            mDialogBuilder.withTitle(getString(R.string.congratulation_dialog_title))
                    .withTitleColor(getResources().getColor(R.color.black_7a7a7a))
                    .withDividerColor(getResources().getColor(R.color.divider))
                    .withDialogColor(getResources().getColor(R.color.white)).isCancelableOnTouchOutside(true)
                    .withDuration(200).withEffect(Effectstype.SlideBottom)
                    .withMessageVisable(View.GONE)
                    .setWinningView(R.layout.dialog_winning, getActivity(), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mDialogBuilder.dismiss();
                                    switch (v.getId()) {
                                        case R.id.tv_exchange:
                                            gotoExchangeActivity();
                                            activity.finish();
                                            break;
                                        case R.id.tv_draw_again:
                                            drawAgain();
                                            break;
                                    }
                                }
                            }, mLucked.getName(), drawMsg,
                            drawMessage)
                    .show();
        }
    }


    /**
     * Login choice dialog. Each button records an analytics event and starts that login through
     * LoginManager, whose outcome comes back through loginListener.
     */
    private void showLoginDialog() {
        mDialogBuilder.withTitle(getString(R.string.need_login))
                .withTitleColor(getResources().getColor(R.color.black_7a7a7a))
                .withDividerColor(getResources().getColor(R.color.divider))
                .withDialogColor(getResources().getColor(R.color.white)).isCancelableOnTouchOutside(true)
                .withDuration(200).withEffect(Effectstype.SlideBottom)
                .withMessageVisable(View.GONE)
                .setCustomView(R.layout.login_dialog, getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogBuilder.dismiss();
                        switch (v.getId()) {
                            case R.id.iv_sina:
                                MobclickAgent.onEvent(WiFiApp.getContext(), "event_luckdraw_sign_sina");
                                LoginManager.getInstance().loginSina();
                                break;
                            case R.id.iv_qq:
                                MobclickAgent.onEvent(WiFiApp.getContext(), "event_luckdraw_sign_qq");
                                LoginManager.getInstance().loginQQ();
                                break;
                        }
                    }
                })
                .withDescription(getResources().getString(R.string.draw_luck_login_des))
                .show();
    }

    /**
     * Shown when a paid draw lacks points. The obtain button opens the points screen, and cancel
     * just closes the dialog.
     */
    private void showIntegralNotEnough() {
        mDialogBuilder.withTitle(getString(R.string.integral_not_enough))
                .withTitleColor(getResources().getColor(R.color.black_7a7a7a))
                .withDividerColor(getResources().getColor(R.color.divider))
                .withDialogColor(getResources().getColor(R.color.white)).isCancelableOnTouchOutside(true)
                .withDuration(200).withEffect(Effectstype.SlideBottom)
                .withMessageVisable(View.GONE)
                .setCustomView(R.layout.dialog_integral_warning, getActivity(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mDialogBuilder.dismiss();
                                switch (v.getId()) {
                                    case R.id.tv_cancel:
                                        mDialogBuilder.dismiss();
                                        break;
                                    case R.id.tv_obtain_integral:
                                        gotoMessageActivity();
                                        break;
                                }
                            }
                        }
                ).show();

    }


    /**
     * Logged out, it shows the login dialog. In paid mode it checks the points first: 25 minus 30
     * is -5, so the warning shows, while 30 gives 0 and the draw starts. If user info cannot be
     * read in paid mode, nothing happens. Free mode skips the check. The ticker always stops
     * before the wheel spins.
     */
    final void clickStartRoll() {
        if (isNoLogin()) {
            MobclickAgent.onEvent(WiFiApp.getContext(), "event_luckdraw_sign");
            showLoginDialog();
            return;
        }
        if (isDraw) {
            MobclickAgent.onEvent(WiFiApp.getContext(), "event_luckdraw_start");
            //先检测积分
            UserInfo userInfo = getUserInfo();
            if (userInfo != null) {
                if (userInfo.getAcc_points() - EACH_DRAW_SPEND < 0) {
                    showIntegralNotEnough();
                    return;
                } else {
                    rvWinList.stop();
                    luckyWheelView.start();
                }
            }
        } else {
            rvWinList.stop();
            luckyWheelView.start();
        }

    }

    /**
     * After a successful free draw this switches to paid mode once; later calls change nothing.
     */
    final void updateDrawBtnBg() {
        if (!isDraw) {
            isDraw = true;
            luckyWheelView.setDrawBtnBackgroud(R.drawable.btn_draw30_bg);
        }
    }

    /**
     * Stores the prize as an event message for openId. Type 0 becomes message type 1, with a title
     * and the value text. Type 1 becomes type 3, with the activation code and an empty title.
     * luck_time is formatted as milliseconds since the epoch. It needs mLucked and userInfoEntity,
     * which luck sets just before calling it.
     */
    private void saveData() {

        StringBuffer content = new StringBuffer();
        int msgType = 1;

        String title = "";
        CommunicateFunction communicateFunction = CommunicateFunction.GetInstance();
        if (mLucked.getLuckType() == 0) {//兑换时长
            content.append(getString(R.string.message_title3, mLucked.getValue()));
            title = getString(R.string.message_desc3);
        } else if (mLucked.getLuckType() == 1) {//Vip激活码
            msgType = 3;
            content.append(getString(R.string.activation_code)).append(mLucked.getKey());
        } else {//不中奖
            throw new IllegalStateException("The type(" + -1 + ") from luck result was not found!");
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sendTime = dateFormat.format(new Date(userInfoEntity.getLuck_time()));
        communicateFunction.AddEventMsg(msgType, openId, title, content.toString(), sendTime);
    }

    /**
     * A win is code 1000 with a prize id other than 0. Example: code 1000 with luckId 0 skips the
     * win block and ends with ERROR, as does any other code, which also toasts the server's
     * describe text when a prize entity is present.
     */
    final void luck(LuckResult result) {
        if (result.getCode() == 1000) {
            mLucked = result.getLucked();
            userInfoEntity = result.getUser_info();
            if (mLucked != null && mLucked.getLuckId() != 0) {
                stopState = STOP_WIFI_NORMAL;
                // Stores today (set at start, renewed by isDrawed()) as the day of the last draw.
                // saveData() runs before the wheel is stopped so the message exists by the time
                // the winning dialog offers to open it.
                LuckDrawDayStore.getInstance().setLastDrawDay(today);
                saveData();
                stopWheel(mLucked.getLuckId());
                return;
            }
        } else {
            LuckResult.LuckedEntity lucked = result.getLucked();
            if (lucked != null) {
                WiFiToast.showShort(lucked.getDescribe());
            }
        }
        stopState = STOP_WIFI_ERROR;
    }

    /**
     * Handles the base-info reply. It hides the loading dialog, then refreshes the wheel and
     * ticker from the cache, or shows the failure layout when the fields are empty. A null cache
     * value leaves both layouts as they were.
     */
    final void luckbaseinfo() {
        mLoadingDialog.hide();
        String data = CommunicateFunction.GetInstance().GetLuckField();
        if (data != null) {
            wheelFields = getWheelFields(data);
            getRollData();
            if (wheelFields == null || wheelFields.size() == 0) {
                setVisibility(true);
            } else {
                luckyWheelView.setWheelItems(getWheelItems(wheelFields));
                setVisibility(false);
            }
        }
    }

    /**
     * Reply to a user-info update; only the points display is refreshed.
     */
    final void userinfo() {
        checkIntegral();
    }

    final void dismissLoginDialog() {
        // Checks for null because onDestroyView clears mDialogBuilder.
        if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
            mDialogBuilder.dismiss();
        }
    }

    /**
     * Token type 0 counts as logged out. Otherwise the stored login JSON for the token id is
     * parsed, so a null result means no user.
     */
    private UserInfo getUserInfo() {
        UserInfo userInfo = null;
        LoginToken loginToken = LoginTokenStore.getCurrentToken(getActivity());
        if (loginToken != null && loginToken.getType() != 0) {
            String data = CommunicateFunction.GetInstance().GetLoginInformation(loginToken.getId());
            userInfo = mGson.fromJson(data, UserInfo.class);
        }
        return userInfo;
    }

    /**
     * Shows the user's points with an icon in tvLogin, and is skipped when detached or logged out.
     * isAdded is checked because getResources needs an attached fragment. Any exception is printed
     * and swallowed.
     */
    final void checkIntegral() {
        UserInfo userInfo = getUserInfo();
        try {
            if (getActivity() != null && userInfo != null) {
                if (isAdded()) {
                    Drawable drawable = getResources().getDrawable(R.drawable.integral_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvLogin.setCompoundDrawables(drawable, null, null, null);
                    tvLogin.setText(Integer.toString(userInfo.getAcc_points()));
                    tvLogin.setTextColor(Color.WHITE);
                }
            } else {
                Throwable throwable = new Throwable("the AccountIntegral table is no exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final boolean isFirstDraw(IntegralLoginDao.UserInfoBean userInfoBean) {
        // A luck_time of 0 means the user has never drawn. Otherwise it is a first draw only if
        // luck_time is not later than the first value returned by getTodayRange().
        if (userInfoBean.getLuck_time() == 0L) {
            return true;
        } else {
            // getTodayRange must return at least one value; only index 0 is compared.
            long timestamps[] = LoginManager.getInstance().getTodayRange();
            if (userInfoBean.getLuck_time() > timestamps[0]) {
                return false;
            } else {
                return true;
            }
        }
    }
}
