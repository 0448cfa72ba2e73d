/*
 * Drives the WiFi connection screen. It hosts four modules that share one content view, routes
 * their messages and the connection managers' callbacks to them, and switches a ViewAnimator
 * between the have-WiFi, WiFi-off, no-WiFi and waiting-for-scan layouts. onResume registers this
 * fragment with WifiStateDispatcher, WifiConnectManager and ChinaNetManager, and onPause removes
 * it again, so callbacks reach it only between those two calls. updateFLModule turns scan results
 * into free and locked lists on a ThreadPoolManager worker and hands them to the modules through
 * the handler. Locked networks get password dialogs, and ChinaNetManager networks pass a network,
 * login and balance check before connecting.
 */
package com.evtatra.universal.ui.connect;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.IWifiStateListener;
import com.evtatra.publics.wifi.a.ChinaNetManager;
import com.evtatra.publics.wifi.a.IConnectCallBack;
import com.evtatra.publics.wifi.a.IWftCallBack;
import com.evtatra.publics.wifi.a.ScanState;
import com.evtatra.publics.wifi.a.WifiConfigManager;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.a.WifiStateDispatcher;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.a.EapWifi;
import com.evtatra.publics.wifi.b.a.PskWifi;
import com.evtatra.publics.wifi.b.a.WepWifi;
import com.evtatra.publics.wifi.b.b.ConnectPasswordSource;
import com.evtatra.publics.wifi.b.b.ConnectState;
import com.evtatra.publics.wifi.b.b.PasswordSource;
import com.evtatra.universal.WiFiApp;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.core.controller.SPController;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.core.manager.ThreadPoolManager;
import com.evtatra.universal.e.LoginManager;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.param.ExtraParam;
import com.evtatra.universal.ui.activity.BaseV4Activity;
import com.evtatra.universal.ui.activity.ExchangeActivity1;
import com.evtatra.universal.ui.activity.IntegralActivity;
import com.evtatra.universal.ui.activity.NetSpeedActivity;
import com.evtatra.universal.ui.activity.TryLuckActivity;
import com.evtatra.universal.ui.activity.WifiDetectActivity;
import com.evtatra.universal.ui.base.BaseFragment;
import com.evtatra.universal.ui.base.BaseModule;
import com.evtatra.universal.ui.dialog.Effectstype;
import com.evtatra.universal.ui.dialog.LoginDialogBuilder;
import com.evtatra.universal.ui.dialog.NiftyDialogBuilder;
import com.evtatra.universal.ui.dialog.effects.ErrorDialog;
import com.evtatra.universal.ui.impl.IMsgCallBack;
import com.evtatra.universal.utils.AppUtil;
import com.evtatra.universal.utils.CommonUtil;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.utils.NetworkUtil;
import com.evtatra.universal.utils.WiFiManagerUtil;
import com.evtatra.universal.utils.WifiDisUtil;
import com.evtatra.universal.widget.RotateButton;
import com.evtatra.universal.widget.WiFiToast;
import com.evtatra.universal.widget.dialog.InputNamePwdDialog;
import com.evtatra.universal.widget.dialog.InputPwdDialog;
import com.evtatra.universal.widget.dialog.NeedIntegralOrTimeDialog;
import com.evtatra.universal.widget.dialog.Open3GChinaNetDialog;
import com.evtatra.universal.widget.dialog.WeakSignalDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The interfaces bring in connection progress (callBack, callBackWft), radio and scan events (the
 * onWifi methods) and the modules' MSG_ codes (handleMsg), all of which end up updating the
 * modules held here.
 */
public class ConnectFragment extends BaseFragment implements IConnectCallBack, IWftCallBack, IWifiStateListener, IMsgCallBack {

    /**
     * Compared with WifiConfigManager.getSecurityName in MSG_CONNECT_LOCK_WIFI. A match opens the
     * name-and-password dialog instead of the password-only one.
     */
    private static String CIPHER = "EAP";

    /**
     * Child indexes handed straight to vaContent.setDisplayedChild, so their order must match the
     * order of the ViewAnimator's children in connect_fragment.
     */
    public static final int LAYOUT_HAVE_WIFI = 0;
    public static final int LAYOUT_CLOSE_WIFI = 1;
    public static final int LAYOUT_NO_WIFI = 2;
    public static final int LAYOUT_WAIT_SCAN = 3;

    /**
     * Message codes shared with the modules. handleMsg switches on most of them,
     * ChinaNetMsgCallBack handles the two ChinaNet codes, and the local handler acts only on
     * MSG_TOAST.
     */
    public static final int MSG_QUERY_NETWORK = 1;

    public static final int MSG_UPDATE_LIST = 2;

    public static final int MSG_WEAK_CHINAMET = 3;
    public static final int MSG_NORMAL_CHINANET = 4;

    public static final int MSG_UPDATE_ARROW = 5;
    public static final int MSG_PASSWORD_ERROR = 6;
    public static final int MSG_PROGRESS_END = 7;
    public static final int MSG_CONNECT_LOCK_WIFI = 8;
    public static final int MSG_CONNECT_GOOD = 9;
    public static final int MSG_CONNECT_NEED_AUTH = 10;
    public static final int MSG_CONNECT_OCCUPIED = 11;
    public static final int MSG_CONNECT_DETAIL_WIFI = 12;
    public static final int MSG_CONNECT_OPEN_CLOSE_DIALOG = 13;
    public static final int MSG_WIFI_SPEED = 14;
    public static final int MSG_TRY_LUCK = 15;
    public static final int MSG_WIFI_SWITCH = 16;
    public static final int MSG_WIFI_DETECT = 17;
    public static final int MSG_FORCE_QUERY = 18;
    public static final int MSG_FORCE_QUERY_FAILED = 19;
    public static final int MSG_TOAST = 20;

    private ViewAnimator vaContent;
    private RotateButton rbScan;

    /**
     * Filled in initModule in the order title, c, f, l. init, onResume, onPause and unInit are
     * forwarded to the modules in that same order.
     */
    private List<BaseModule> moduleArray = new ArrayList<BaseModule>();
    TitleModule titleModule;
    CModule cModule;
    FModule fModule;
    LModule lModule;

    /**
     * A Handler made with the no-argument constructor is bound to the Looper of the thread that
     * constructs the fragment. updateFLModule and callBack post Runnables here to return to that
     * thread, and MyToast sends MSG_TOAST here. Any other what value is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TOAST) {
                // The text is read from the "text" key that MyToast writes into the Bundle.
                String str = msg.getData().getString("text");
                Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.connect_fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters. initView must run first, because the modules' constructors,
        // setDisplayedChild and ChinaNetMsgCallBack rely on vaContent, rbScan and the dialogs it
        // creates.
        initView();
        // Must be assigned before initModule, which passes dialogBuilder into LModule's
        // constructor.
        dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        mDialogBuilder=LoginDialogBuilder.getInstance(activity);
        mPromptDialog=ErrorDialog.getInstance(activity);
        initModule();
        // Only starts a scan. The results arrive later through onWifiScanResult, which rebuilds
        // the lists.
        initLayout();
        // isFristStart also sets the today field, which openAppEveryDay then stores. The check
        // must therefore run before the reward.
        if (isFristStart()) {
            openAppEveryDay();
        }
    }
    /**
     * Records an event message of type 6 for the given id. It uses the title and description
     * string resources and the local time formatted as yyyy-MM-dd HH:mm:ss.
     */
    private void saveMessage(String openId){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String currentTime = sdf.format(date);
        String msg_type_name = getString(R.string.message_title2);
        String msg_content = getString(R.string.message_desc2);
        CommunicateFunction.GetInstance().AddEventMsg(6,openId,msg_content,msg_type_name,currentTime);
    }

    /**
     * 每日第一次打开应用赠送积分
     */
    private void openAppEveryDay(){
        // Storing today's date under "start_up" before anything else makes isFristStart return
        // false for the rest of the day. This limits the 50-point grant to one per calendar date.
        SPController.getInstance().putValue("start_up",today);
        // The toast says this is the first open today and that 50 points were awarded, matching
        // the amount granted below.
        WiFiToast.showShort("今日首次打开", "您已获得50积分奖励");
        loginToken= LoginTokenStore.getCurrentToken(getActivity());
        String open_id = "ABCDEFGH12345678";
        // A token of type 0 (not logged in), or a logged-in token with a null id, keeps the fixed
        // open_id string. Otherwise the token's id receives the points.
        if (loginToken.getType() != 0) {
            open_id = loginToken.getId();
            if(open_id==null){
                open_id = "ABCDEFGH12345678";
            }
        }
        // Grants the 50 points with AppUtil's current date. saveMessage then records the matching
        // event for the same id.
        CommunicateFunction.GetInstance().AddIntegral(open_id,String.valueOf(0),AppUtil.getNowDate(),50);
        saveMessage(open_id);
    }

    /**
     * Creates and registers all modules before any init runs. fModule and lModule share the
     * connectHaveWiFi view.
     */
    private void initModule() {
        FragmentActivity activity = getActivity();

        titleModule = new TitleModule(activity, contentView.findViewById(R.id.connectTitle));
        moduleArray.add(titleModule);
        titleModule.setMsgCallBack(this);

        cModule = new CModule(activity, contentView.findViewById(R.id.connectWiFi));
        moduleArray.add(cModule);
        cModule.setMsgCallBack(this);

        View fAndLview = contentView.findViewById(R.id.connectHaveWiFi);
        fModule = new FModule(activity, fAndLview);
        moduleArray.add(fModule);
        fModule.setMsgCallBack(this);
        // ChinaNet messages from fModule go to ChinaNetMsgCallBack, which stores the network and
        // runs the ChinaNet checks, instead of to handleMsg.
        fModule.setChinaNetMsgCallBack(new ChinaNetMsgCallBack());

        lModule = new LModule(activity, fAndLview, dialogBuilder);
        moduleArray.add(lModule);
        lModule.setMsgCallBack(this);

        for (BaseModule module : moduleArray) {
            module.init();
        }

        // The first list build. It is asynchronous, so the lists appear after init has returned.
        updateFLModule();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the shared NiftyDialogBuilder so it is not left open while the fragment is
        // stopped.
        if (dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    @Override
    public void callBackWft(BaseWifi wifi, ConnectState state, String desc) {
        // Maps each ConnectState to the matching cModule handler. States without a case are
        // ignored, and only the plain disconnect path also rebuilds the lists.
        switch (state) {
            case WFT_CHECK_OPENID:
                cModule.handleWftCheckOpenid(wifi, desc);
                break;
            case CONNECTING:
                cModule.handleWftConnecting(wifi, desc);
                break;
            case OBTAINING_IPADDR:
                cModule.handleWftObtainIpaddr(wifi, desc);
                break;
            case AUTHENTICATING:
                cModule.handleWftAuthenticating(wifi, desc);
                break;
            case CONNECTED:
                cModule.handleWftConnected(wifi, desc);
                break;
            case FAIL:
                cModule.handleWftFailed(wifi, desc);
                break;
            case DISCONNECTED:
                // A DISCONNECTED with no description shows the plain disconnected state and
                // rebuilds the lists. With a description, the text goes to handleWftDisconnected
                // and the lists stay as they are.
                if (desc == null) {
                    cModule.handleDisconnected(wifi);
                    updateFLModule();
                } else {
                    cModule.handleWftDisconnected(wifi, desc);
                }
                break;
            case WFT_DISCONNECT_RESULT:
                // Shows the disconnected state but, unlike the null-description DISCONNECTED case,
                // does not rebuild the lists.
                cModule.handleDisconnected(wifi);
                break;
            default:
                break;
        }

    }

    /**
     * Runs before connecting the network stored in chinaNetBaseWifi. It requires a network state
     * other than 0, a token type other than 0 and enough remaining time, and each failure shows
     * its own dialog. Callers are ChinaNetMsgCallBack and the ok buttons of the weak-signal and
     * mobile-data dialogs.
     */
    final void checkNetAndLoginState(){
        if(NetworkUtil.getNetworkState()!= 0){
            final LoginToken token = LoginTokenStore.getCurrentToken(getActivity());
            if (token.getType()!=0) {
            // Looks up the account by the token id and parses the returned JSON with Gson into
            // UserInfo. Its surplus time and points choose the branch below.
            String strLoginInformation = CommunicateFunction.GetInstance().GetLoginInformation(token.getId());
            final UserInfo info = new Gson().fromJson(strLoginInformation, UserInfo.class);
            int surplusTime = info.getSurplus_time();
            final int accPoints = info.getAcc_points();
            // With under 30 surplus time, the dialog depends on points. For example, 20 time and
            // 150 points gives mode 1, which leads to ExchangeActivity1 with the points, login
            // type and uid. 20 time and 0 points gives mode 0, which leads to IntegralActivity.
            // Time of 30 or more goes straight to connectToChinaNetWifi.
            if (surplusTime < 30 && accPoints > 0){
                mNeedIntegralOrTimeDialog = new NeedIntegralOrTimeDialog(getActivity(), 1, info.getNickname(),
                        String.valueOf(surplusTime), String.valueOf(accPoints), new NeedIntegralOrTimeDialog.OnNeedIntegralOrTimeDialogListener() {
                    @Override
                    public void onBtnBottom() {
                        Intent intent = new Intent(getActivity(), ExchangeActivity1.class);
                        intent.putExtra("integra",String.valueOf(accPoints));
                        intent.putExtra("login_type",token.getType());
                        intent.putExtra("open_id",info.getUid());
                        startActivity(intent);
                    }
                });
                mNeedIntegralOrTimeDialog.show();
            }else if(surplusTime < 30 && accPoints == 0){
                mNeedIntegralOrTimeDialog = new NeedIntegralOrTimeDialog(getActivity(), 0, info.getNickname(),
                        String.valueOf(surplusTime), String.valueOf(accPoints), new NeedIntegralOrTimeDialog.OnNeedIntegralOrTimeDialogListener() {
                    @Override
                    public void onBtnBottom() {
                        mNeedIntegralOrTimeDialog.dismiss();
                        Intent intent=new Intent(getActivity(), IntegralActivity.class);
                        startActivity(intent);
                    }
                });
                mNeedIntegralOrTimeDialog.show();
            }else {
                connectToChinaNetWifi();
            }
            }else {
                // A type-0 token gets a login sheet with two provider icons. Tapping either icon
                // dismisses the sheet, gives LoginManager the current activity and starts that
                // provider's login.
                mDialogBuilder
                        .withTitle(getString(R.string.login_please))
                        .withTitleColor(getResources().getColor(R.color.black_7a7a7a))
                        .withDividerColor(getResources().getColor(R.color.divider))
                        .withDialogColor(getResources().getColor(R.color.white))
                        .withDuration(200)
                        .withEffect(Effectstype.SlideBottom)
                        .withMessageVisable(View.GONE)
                        .setCustomView(R.layout.login_dialog, getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialogBuilder.dismiss();
                                switch (view.getId()) {
                                    case R.id.iv_sina:
                                        LoginManager.getInstance().setActivity(getActivity());
                                        LoginManager.getInstance().loginSina();
                                        break;
                                    case R.id.iv_qq:
                                        LoginManager.getInstance().setActivity(getActivity());
                                        LoginManager.getInstance().loginQQ();
                                        break;
                                }
                            }
                        })
                        .withDescription(getResources().getString(R.string.chinanet_need_login))
                        .show();
            }
        } else {
            //跳转开启流量提示
            mOpen3GChinaNetDialog.show();
        }
    }

    /**
     * Acts only when a ChinaNet message has stored a network and ChinaNetManager.isChinaNet
     * confirms it. The target is set on WifiConnectManager before ChinaNetManager.connect. fModule
     * then shows the network as current, and the lists rebuild.
     */
    private void connectToChinaNetWifi() {
        if(chinaNetBaseWifi != null && ChinaNetManager.getInstance().isChinaNet(chinaNetBaseWifi)){
            WifiConnectManager.getInstance().setChinaNetTarget(chinaNetBaseWifi);
            ChinaNetManager.getInstance().connect(chinaNetBaseWifi);
            fModule.setCurrentWifi(chinaNetBaseWifi);
            updateFLModule();
        }
    }

    /**
     * Builds the WiFi lists in the background and refreshes the modules on the UI thread.
     */
    final void updateFLModule() {
        // Scan conversion, filtering and removal of the current network run on a pool thread. Only
        // view and module updates go through the handler.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // baseList holds every converted scan result and decides between LAYOUT_NO_WIFI
                // and LAYOUT_HAVE_WIFI. The modules receive only the two lists with the current
                // network removed.
                final List<BaseWifi> baseList = WiFiManagerUtil.getBaseList(WiFiManagerUtil.getSimpleScanReuslt(WifiDevice.getInstance().getScanResults()));
                List<BaseWifi> freeList = WiFiManagerUtil.getFreeList(baseList);
                List<BaseWifi> encryList = WiFiManagerUtil.getEncryList(baseList);
                final List<BaseWifi> removeFreeList = WiFiManagerUtil.removeCurrentWifi(freeList);
                final List<BaseWifi> removeLockList = WiFiManagerUtil.removeCurrentWifi(encryList);
                // The Runnable reads isWifiEnabled when it runs on the handler's thread, not when
                // the scan was taken. WiFi switched off in between therefore shows
                // LAYOUT_CLOSE_WIFI.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WifiDevice.getInstance().isWifiEnabled()) {
                            if(CommonUtil.isEmpty(baseList)){
                                setDisplayedChild(LAYOUT_NO_WIFI);
                            }else {
                                // An empty free list, whether there were no open networks or only
                                // the current one, makes cModule show its no-free-network state.
                                // The lists are still passed on.
                                if (CommonUtil.isEmpty(removeFreeList)) {
                                    cModule.handleNoneFree();
                                }
                                fModule.setFreeArray(removeFreeList);
                                lModule.setLockArray(removeLockList);
                                cModule.setLockWifiList(removeLockList);
                                fModule.setLockWifiList(removeLockList);
                                setDisplayedChild(LAYOUT_HAVE_WIFI);
                                // Clears ScanState's scan-requested flag once a non-empty result
                                // has been shown.
                                if (ScanState.getInstance().isScanRequested()) {
                                    ScanState.getInstance().setScanRequested(false);
                                }
                            }
                        } else {
                            setDisplayedChild(LAYOUT_CLOSE_WIFI);
                        }
                        // Repeats the list hand-off after choosing the layout, so the modules also
                        // get the lists when WiFi is off or the scan was empty.
                        fModule.setFreeArray(removeFreeList);
                        lModule.setLockArray(removeLockList);
                        cModule.setLockWifiList(removeLockList);
                        fModule.setLockWifiList(removeLockList);
                    }
                });
            }
        });
    }

    /**
     * The child shown last. setDisplayedChild compares it with the requested index to skip
     * redundant switches and to detect entering or leaving LAYOUT_WAIT_SCAN. It starts at
     * LAYOUT_HAVE_WIFI, index 0.
     */
    private int layout = LAYOUT_HAVE_WIFI;
    /**
     * rbScan rotates only while the wait-scan layout is shown. Going from WAIT_SCAN (3) to
     * HAVE_WIFI (0) stops it, CLOSE_WIFI (1) to WAIT_SCAN (3) starts it, and WAIT_SCAN to
     * WAIT_SCAN changes nothing.
     */
    final void setDisplayedChild(int pos) {
        if (layout != pos){
            vaContent.setDisplayedChild(pos);
        }

        if (pos != LAYOUT_WAIT_SCAN && layout == LAYOUT_WAIT_SCAN){
            if (rbScan.isRotating()){
                rbScan.stopRotate();
            }
        }

        if (pos == LAYOUT_WAIT_SCAN && layout != LAYOUT_WAIT_SCAN){
            if (!rbScan.isRotating()){
                rbScan.startRotate();
            }
        }

        // Must be updated last, because both rotation checks above compare against the previous
        // value.
        layout = pos;
    }

    private LinearLayout loNoWifi;

    /**
     * Shown for a weak ChinaNet signal. Its ok button dismisses the dialog and continues into
     * checkNetAndLoginState.
     */
    WeakSignalDialog mWeakSignalDialog;
    private Open3GChinaNetDialog mOpen3GChinaNetDialog;

    private void initView() {
        vaContent = (ViewAnimator) contentView.findViewById(R.id.vaContent);
        rbScan = (RotateButton) contentView.findViewById(R.id.rbScan);

        // titleModule is dereferenced only when the button is clicked, by which time initModule
        // has assigned it. The button turns the title toggle on.
        contentView.findViewById(R.id.btnOpenWifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleModule.setToggle(true);
            }
        });

        loNoWifi = (LinearLayout) contentView.findViewById(R.id.loNoWifi);

        loNoWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-WiFi panel switches to the wait-scan layout, which starts the
                // spinner. This listener itself starts no scan.
                setDisplayedChild(LAYOUT_WAIT_SCAN);
            }
        });

        mWeakSignalDialog = new WeakSignalDialog(getActivity(),new WeakSignalDialog.OnWeakSignalDialogListener() {
            @Override
            public void ok() {
                mWeakSignalDialog.dismiss();
                checkNetAndLoginState();
            }
        });

        // ok turns mobile data on if NetworkUtil reports it off, then reruns the check. If the
        // network state is still 0, checkNetAndLoginState shows this dialog again.
        mOpen3GChinaNetDialog = new Open3GChinaNetDialog(getActivity(), new Open3GChinaNetDialog.OnOpen3GDialogListener() {
            @Override
            public void ok() {
                if (!NetworkUtil.getMobileDataState(null)) {
                    NetworkUtil.setMobileDataEnabled(true);
                }
                checkNetAndLoginState();
            }
        });
    }

    private void initLayout() {
        // Scans only when WiFi is enabled. Otherwise the screen waits for onWifiStateChange or the
        // toggle.
        if (WifiDevice.getInstance().isWifiEnabled()) {
            WifiDevice.getInstance().startScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the listener and both callbacks before reading the current connection, so
        // changes that follow are delivered here. The modules resume last.
        WifiStateDispatcher.getInstance().addListener(this);
        WifiConnectManager.getInstance().setCallBack(this);
        ChinaNetManager.getInstance().setCallBack(this);

        obtionSystemConnect();

        for (BaseModule module : moduleArray) {
            module.onResume();
        }
    }

    /**
     * Syncs both managers with the system's current connection and rebuilds the lists. It does
     * nothing while WiFi is disabled.
     */
    private void obtionSystemConnect() {
        if (WifiDevice.getInstance().isWifiEnabled()) {
            WifiConnectManager.getInstance().readCurrentConnection();
            ChinaNetManager.getInstance().readCurrentConnection();

            updateFLModule();
        }
    }

    /**
     * NiftyDialogBuilder instance from getInstance. It is passed to lModule, used by
     * showConnDialog and dismissed in onStop and by the EAP dialog's ok.
     */
    NiftyDialogBuilder dialogBuilder;
    /**
     * Connect flow for EAP. It disconnects first if this network is already connected. It then
     * uses the typed name as both identity and anonymous identity, sets the typed password, marks
     * the source FROM_USER and connects.
     */
    private void showConnDialog(final EapWifi wifi) {
        // The share preference "setting_share_key" (default true) is read when the dialog opens,
        // not when Connect is tapped.
        final boolean defaultShare = SPController.getInstance().getValue("setting_share_key", true);
        dialogBuilder.withTitle(wifi.getSsid()).withTitleColor("#ff000000").withDividerColor(
                "#11000000").withDialogColor("#ffffffff").withMessageHide()
                .isCancelableOnTouchOutside(true).withDuration(700)
                .withButton2Text("连接").withButton1Text("取消")
                .setCustomView(R.layout.conn_wifi_dialog, getActivity())
                .withButton1TextColor(0xff000000).withButton1Drawable(R.drawable.btn_cancel)
                .withButton2Drawable(R.drawable.btn_ok).setShowPwdClick()
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialogBuilder.dismiss();
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (wifi.isConnected()) {
                    WifiDevice.getInstance().disconnect();
                }

                wifi.setShare(defaultShare);
                wifi.setConnectPasswordSource(ConnectPasswordSource.FROM_USER);

                wifi.setIdentity(dialogBuilder.getWifiName());
                wifi.setAnonymousIdentity(
                        dialogBuilder.getWifiName());
                wifi.setPassword(dialogBuilder.getPwd());
                WifiConnectManager.getInstance().connect(wifi);
                dialogBuilder.dismiss();
            }
        }).show();
    }

    /**
     * Creates a new InputPwdDialog on each call. tryLuck is true after a password error or a
     * failed free connect, and false from the detail screen's 201 result and from the non-EAP lock
     * path.
     */
    private void handleConnectLock(final BaseWifi wifi, boolean tryLuck) {
        boolean defaultShare = SPController.getInstance().getValue("setting_share_key", true);

        mInputPwdDialog = new InputPwdDialog(getActivity(), wifi, tryLuck, defaultShare,
                new InputPwdDialog.OnInputPwdDialogDialogListener() {
            @Override
            public void ok() {
                // The share flag comes from the dialog's GetShared, which starts from the
                // preference passed into the constructor.
                wifi.setShare(mInputPwdDialog.GetShared());
                wifi.setConnectPasswordSource(ConnectPasswordSource.FROM_USER);
                // Compares exact classes, so only PskWifi and WepWifi instances get the password
                // and a connect. For any other type, ok changes the share flag and password source
                // but does not connect.
                if(wifi.getClass() == PskWifi.class){
                    ((PskWifi)wifi).setPassword(mInputPwdDialog.GetPwd());
                    WifiConnectManager.getInstance().connect(wifi);
                    updateFLModule();
                }else if(wifi.getClass() == WepWifi.class){
                    ((WepWifi)wifi).setPassword(mInputPwdDialog.GetPwd());
                    WifiConnectManager.getInstance().connect(wifi);
                    updateFLModule();
                }
            }

            @Override
            public void tryLuck() {
                handleTry(wifi);
            }
        });
        mInputPwdDialog.show();
    }


    /**
     * 开启工具界面
     */
    private void start(Class<?> cla) {
        startActivity(new Intent(getActivity(), cla));
        // overridePendingTransition must follow startActivity directly to apply the slide
        // animation to that transition.
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    private void start(BaseWifi wifi){
        // WifiDisUtil chooses the detail activity class and its extras. Request code 101 is
        // matched in onActivityResult, which acts on result codes 200 and 201.
        ExtraParam param = WifiDisUtil.getExtraParam(wifi);
        Intent intent = new Intent(getActivity(),param.activityClass);
        intent.putExtra(BaseV4Activity.WIFI_PARAM, param);
        startActivityForResult(intent, 101);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume by removing the listener and nulling both callbacks, so the managers
        // stop calling a paused fragment. The modules pause afterwards.
        WifiStateDispatcher.getInstance().removeListener(this);
        WifiConnectManager.getInstance().setCallBack(null);
        ChinaNetManager.getInstance().setCallBack(null);

        for (BaseModule module : moduleArray) {
            module.onPause();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each module releases its resources through unInit. mDialogBuilder is then nulled.
        for (BaseModule module : moduleArray) {
            module.unInit();
        }

        mDialogBuilder = null;

    }

    public void MyToast(String str)
    {
        // Packs the text under "text" in a MSG_TOAST and sends it through handleMessage, so
        // callers on any thread get the toast on the handler's thread.
        Message msg = new Message();
        msg.what=MSG_TOAST;
        Bundle b = new Bundle();
        b.putString("text", str);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    public void handleMsg(Message msg) {
        // Dispatches the modules' message codes. Codes without a case do nothing.
        switch (msg.what) {
            case MSG_QUERY_NETWORK:
                handleQueryNetwork(true);
                break;

            case MSG_UPDATE_LIST:
                updateFLModule();
                break;

            case MSG_PASSWORD_ERROR:
                // Stores the network in the baseWifi field and offers the password dialog with
                // try-luck enabled. It is skipped while WiFiApp.isOccupyShowing is true.
                baseWifi = (BaseWifi) msg.obj;
                if (baseWifi != null && !WiFiApp.isOccupyShowing()) {
                    handleConnectLock(baseWifi, true);
                }
                break;

            case MSG_PROGRESS_END:
                handleColseRefresh();
                break;

            case MSG_CONNECT_LOCK_WIFI:
                // EAP networks get the name-and-password dialog and are cast to EapWifi. Others
                // get the password dialog without try-luck. The ok callback reads the baseWifi
                // field when it is tapped.
                baseWifi = (BaseWifi) msg.obj;
                if(baseWifi!= null) {
                    if (CIPHER.equals(WifiConfigManager.getSecurityName(baseWifi.getCapabilities()))) {
                        mInputNamePwdDialog = new InputNamePwdDialog(getActivity(), baseWifi, new InputNamePwdDialog.OnInputNamePwdDialogListener() {
                            @Override
                            public void ok() {
                                final boolean defaultShare
                                        = SPController.getInstance().getValue("setting_share_key", true);
                                // If this same network is already connected, it is disconnected
                                // before the new identity, anonymous identity and password are
                                // applied and connect is called.
                                if(baseWifi.isConnected()){
                                    WifiDevice.getInstance().disconnect();
                                }
                                baseWifi.setShare(defaultShare);
                                baseWifi.setConnectPasswordSource(ConnectPasswordSource.FROM_USER);
                                ((EapWifi) baseWifi).setIdentity(mInputNamePwdDialog.GetName());
                                ((EapWifi) baseWifi).setAnonymousIdentity(mInputNamePwdDialog.GetName());
                                ((EapWifi) baseWifi).setPassword(mInputNamePwdDialog.GetPwd());
                                WifiConnectManager.getInstance().connect(baseWifi);
                                dialogBuilder.dismiss();
                            }
                        });
                        mInputNamePwdDialog.show();
                    } else {
                        handleConnectLock(baseWifi, false);
                    }
                }
                break;

            case MSG_CONNECT_GOOD:
                // The three connect-quality codes each pass their own value (9, 10 or 11) to
                // fModule.SetDialogType. All three are skipped while an occupy view is showing.
                if (!WiFiApp.isOccupyShowing()) {
                    handleExpandDialog(MSG_CONNECT_GOOD);
                }
                break;

            case MSG_CONNECT_NEED_AUTH:
                if (!WiFiApp.isOccupyShowing()) {
                    handleExpandDialog(MSG_CONNECT_NEED_AUTH);
                }
                break;

            case MSG_CONNECT_OCCUPIED:
                if (!WiFiApp.isOccupyShowing()) {
                    handleExpandDialog(MSG_CONNECT_OCCUPIED);
                }
                break;

            case MSG_CONNECT_DETAIL_WIFI:
                // Opens the detail screen through start(BaseWifi). Its result comes back through
                // onActivityResult with request code 101.
                BaseWifi wifi = (BaseWifi) msg.obj;
                if(wifi != null) {
                    start(wifi);
                }
                break;

            case MSG_CONNECT_OPEN_CLOSE_DIALOG:
                handleOpenCloseDialog();
                break;

            case MSG_WIFI_SPEED:
                start(NetSpeedActivity.class);
                break;
            case MSG_TRY_LUCK:
                handleTry(null);
                break;

            case MSG_WIFI_SWITCH:
                // obj must be a non-null Boolean, because it is unboxed. true shows the wait-scan
                // layout with the spinner, and false shows the WiFi-off layout.
                boolean checked = (Boolean) msg.obj;
                setDisplayedChild(checked ? LAYOUT_WAIT_SCAN : LAYOUT_CLOSE_WIFI);
                break;

            case MSG_WIFI_DETECT:
                Intent intent = new Intent(getActivity(),WifiDetectActivity.class);
                // The detect screen receives cModule's current network name under "wifiName".
                intent.putExtra("wifiName", cModule.GetCurrentWiFiName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // After a successful forced query, the lists rebuild, cModule leaves its query state
            // and a toast reports that the nearby WiFi query succeeded. On failure, the query
            // state also ends and the toast reports failure.
            case MSG_FORCE_QUERY:
                updateFLModule();
                cModule.ForceQueryFinish();
                MyToast("查询周边WiFi成功");
                break;
            case MSG_FORCE_QUERY_FAILED:
                cModule.ForceQueryFinish();
                MyToast("查询周边WiFi失败");
                break;
        }
    }

    private void handleQueryNetwork(boolean isManual) {
        cModule.QueryNetwork();
    }

    private void handleColseRefresh() {
        fModule.stopRefresh();
    }

    /**
     * The message code itself is passed as the dialog type, so fModule receives one of
     * MSG_CONNECT_GOOD, MSG_CONNECT_NEED_AUTH or MSG_CONNECT_OCCUPIED.
     */
    private void handleExpandDialog(int msg) {
        fModule.SetDialogType(msg);
    }

    private void handleOpenCloseDialog() {
        fModule.OpenCloseDialog();
    }

    @Override
    public void onWifiScanResult() {
        if (WifiDevice.getInstance().isWifiEnabled()) {
            updateFLModule();
        } else {
            setDisplayedChild(LAYOUT_CLOSE_WIFI);
        }
    }

    @Override
    public void onWifiStateChange(int state) {
        switch (state) {
            case WifiManager.WIFI_STATE_ENABLING:
                break;

            case WifiManager.WIFI_STATE_ENABLED:
                WifiDevice.getInstance().startScan();
                break;

            case WifiManager.WIFI_STATE_DISABLING:
                break;

            case WifiManager.WIFI_STATE_DISABLED:
                setDisplayedChild(LAYOUT_CLOSE_WIFI);
                break;

            case WifiManager.WIFI_STATE_UNKNOWN:
                break;
        }
    }

    @Override
    public void onWifiConnectChange(NetworkInfo info) {

    }

    @Override
    public void onWifiSupplicantChange(SupplicantState state, int error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (101 == requestCode) {
            if (200 == resultCode) {
                connectBaseWifi((BaseWifi) data.getSerializableExtra("connect_base_wifi_param"));
            } else if (201 == resultCode) {
                handleConnectLock((BaseWifi) data.getSerializableExtra("connect_base_wifi_param"), false);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reconciles fModule's current network with WifiConnectManager's. If current is A and the
     * system has B, current becomes B. If both are A and the state is CONNECTED, nothing changes.
     * If both are A and the state is FAIL, current is cleared. Every change rebuilds the lists.
     */
    final void updateFModuleCurrentWifi(BaseWifi wifi, ConnectState state) {

        BaseWifi currentWiFi = fModule.getCurrentWifi();
        BaseWifi systemWiFi = WifiConnectManager.getInstance().getCurrentWifi();

        // No system connection always clears fModule's current network, whatever the state.
        if (systemWiFi == null) {
            fModule.setCurrentWifi(null);
            updateFLModule();
        } else if(currentWiFi == null && systemWiFi != null){
            fModule.setCurrentWifi(systemWiFi);
            updateFLModule();
        } else if (currentWiFi != null && !currentWiFi.equals(systemWiFi)) {
            fModule.setCurrentWifi(systemWiFi);
            updateFLModule();
        } else if (currentWiFi != null && systemWiFi.equals(currentWiFi) &&
                (state == ConnectState.DISCONNECTED | state == ConnectState.FAIL |
                        state == ConnectState.CONNECTED_TIME_OUT)) {
            fModule.setCurrentWifi(null);
            updateFLModule();
        }
    }

    /**
     * The last network taken from MSG_PASSWORD_ERROR or MSG_CONNECT_LOCK_WIFI. It is shared with
     * the EAP dialog's ok callback.
     */
    BaseWifi baseWifi;

    InputPwdDialog mInputPwdDialog;

    InputNamePwdDialog mInputNamePwdDialog;

    /**
     * Builds the try-luck list from the given network and lModule's locked array. MSG_TRY_LUCK
     * passes null for the network. TryLuckActivity opens only when the list is non-empty, so an
     * empty list does nothing.
     */
    final void handleTry(BaseWifi wifi) {
        TryLuckActivity.TryLuckParam param = new TryLuckActivity.TryLuckParam();
        // The title means "try your luck".
        param.title = "试试手气";
        param.tryArray = WiFiManagerUtil.getTryArray(wifi,lModule.getLockArray());

        if (param.tryArray.size() != 0) {
            Intent intent = new Intent(getActivity(), TryLuckActivity.class);
            intent.putExtra(TryLuckActivity.TRY_LUCK_PARAM, param);
            startActivity(intent);
        }
    }

    @Override
    public void callBack(final BaseWifi wifi, final ConnectState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ChinaNetManager.getInstance().isChinaNet(wifi) || ChinaNetManager.getInstance().getActiveWifi() != null) {
                    updateFModuleCurrentWifi(wifi, state);
                } else {
                    updateFModuleCurrentWifi(wifi, state);

                    if (state == ConnectState.DISCONNECTED) {
                        cModule.handleDisconnected(wifi);
                        fModule.CloseDialog();
                    } else if (state == ConnectState.PASSWORD_ERROR) {
                        // A wrong password that came FROM_NETWORK is reported by BSSID and SSID
                        // through SetErrorWiFiPassword before cModule shows the error. Passwords
                        // from other sources are not reported.
                        if (wifi.getPasswordSource() == PasswordSource.FROM_NETWORK) {
                            CommunicateFunction.GetInstance().SetErrorWiFiPassword(wifi.getBssid(),wifi.getSsid());
                        }

                        cModule.handlePasswordError(wifi);
                    } else if (state == ConnectState.FAIL) {
                        cModule.handleFail(wifi);
                    } else if (state == ConnectState.CONNECTING || state == ConnectState.AUTHENTICATING) {
                        cModule.handleAuthenticating(wifi);
                    } else if (state == ConnectState.OBTAINING_IPADDR) {
                        cModule.handleObtainIp(wifi);
                    } else if (state == ConnectState.CONNECTED) {
                        cModule.handleConnected(wifi);
                    } else if (state == ConnectState.CONNECTED_BLOCK) {
                        cModule.handleConnectedBlock(wifi);
                    } else if (state == ConnectState.CONNECTED_GOOD) {
                        cModule.handleConnectedGood(wifi);
                    } else if (state == ConnectState.CONNECTED_AUTH_DO) {
                        // Both auth results reach handleConnectedAuth only when the current BSSID
                        // equals WiFiApp.getConnectedBssid, ignoring case. Results for a network
                        // that is no longer connected are dropped.
                        String currentBssid = NetworkUtil.getWifiBssidNew();
                        if (currentBssid != null && currentBssid.equalsIgnoreCase(WiFiApp.getConnectedBssid())) {
                            cModule.handleConnectedAuth(wifi);
                        }
                    } else if (state == ConnectState.CONNECTED_AUTH_NO) {
                        String currentBssid = NetworkUtil.getWifiBssidNew();
                        if (currentBssid != null && currentBssid.equalsIgnoreCase(WiFiApp.getConnectedBssid())) {
                            cModule.handleConnectedAuth(wifi);
                        }
                    } else if (state == ConnectState.CONNECTED_TIME_OUT) {
                        // A timeout is shown as a disconnect. updateFModuleCurrentWifi has already
                        // cleared the current network if it was this one.
                        cModule.handleDisconnected(wifi);
                    }
                }
            }
        });
    }

    /**
     * Connects the given WiFi; falls back to the password dialog when it cannot be connected as a free one.
     */
    public void connectBaseWifi(BaseWifi wifi){
        if (  wifi != null){
            // FModule.handleConnectFree is called statically. When it succeeds, only the lists
            // rebuild. A null wifi does nothing at all.
            if (!(FModule.handleConnectFree(wifi))){
                LogUtils.d("ConnectFragment(handleConnectFree): bssid = " + wifi.getBssid());
                handleConnectLock(wifi, true);
            }else {
                updateFLModule();
            }
        }
    }
    /**
     * Returns true when "start_up" is empty or holds a different yyyy-MM-dd string, such as one
     * written on an earlier day. As a side effect it sets the today field that openAppEveryDay
     * stores.
     */
    private boolean isFristStart() {
        SPController spController = SPController.getInstance();
        String value = spController.getValue("start_up", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        today = sdf.format(date);
        return TextUtils.isEmpty(value) || !today.equals(value);
    }
    LoginDialogBuilder mDialogBuilder;
    NeedIntegralOrTimeDialog mNeedIntegralOrTimeDialog;
    private ErrorDialog mPromptDialog;
    private LoginToken loginToken;
    private String today;
    /**
     * Set by ChinaNetMsgCallBack before any check runs, and read by connectToChinaNetWifi once
     * checkNetAndLoginState lets the connection proceed.
     */
    BaseWifi chinaNetBaseWifi;
    private void showPromptDialog(String message, int icon) {
        // The six-character prefix gives 6, and adding "+100" gives 10. This 6 to 10 span covers
        // the "+100" part and is passed to withMessage along with the message.
        int integralStart = "每日打开应用".length();
        int integralEnd = "每日打开应用+100".length();
        mPromptDialog.isCancelableOnTouchOutside(true)
                .withDuration(700)
                .withMessage(getActivity(), message, integralStart, integralEnd)
                .withIcon(icon)
                .show();
    }
    /**
     * Both codes store the network in chinaNetBaseWifi first. A weak signal asks for confirmation
     * through mWeakSignalDialog, whose ok runs the check. A normal signal goes straight to
     * checkNetAndLoginState, which ends in connectToChinaNetWifi with the stored network.
     */
    class ChinaNetMsgCallBack implements IMsgCallBack {
        @Override
        public void handleMsg(Message msg) {
            switch (msg.what) {
                case MSG_WEAK_CHINAMET:
                    chinaNetBaseWifi = (BaseWifi) msg.obj;
                    mWeakSignalDialog.show();
                    break;
                case MSG_NORMAL_CHINANET:
                    chinaNetBaseWifi = (BaseWifi) msg.obj;
                    checkNetAndLoginState();
                    break;
            }
        }
    }

}
