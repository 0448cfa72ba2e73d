/*
 * Signs a user in through the Tencent SDK and reports the outcome to one ILoginListener. The
 * constructor creates the SDK instance. login() then either reuses the live SDK session, restores
 * a saved type-1 token from LoginTokenStore, or starts the interactive doLogin flow. Every success
 * path stores or restores the token, then calls authComplete and then getUserInfo. The nickname
 * and avatar URL that getUserInfo fetches go through CommunicateFunction's native store and come
 * back as JSON parsed into UserInfo. Error and cancel paths call onFail, and doLogin failures and
 * logout also clear the saved token.
 */
package com.evtatra.universal.ui.login.tencent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.ui.login.ILogin;
import com.evtatra.universal.ui.login.ILoginListener;
import com.evtatra.universal.utils.CommunicateFunction;

import org.json.JSONObject;

public class TencentLogin implements ILogin {
    Activity context ;
    private final Gson mGson = new Gson();
    /**
     * May be null; every notifier below checks it before calling, so events raised before
     * setLoginListener are dropped.
     */
    private ILoginListener listener ;

    @Override
    public void setLoginListener(ILoginListener listener){
        this.listener = listener ;
    }

    final void authComplete(){
        if(listener != null){
            listener.authComplete();
        }
    }

    final void onComplete(String mOpenId,String nickname ,String figureurl ){
        // The data is written to the native store with type 1 even when no listener is set; only
        // the read-back and parse are skipped.
        CommunicateFunction.GetInstance().SetLoginInformation(1,mOpenId,nickname,figureurl);
        //获取登录token成功
        if(listener != null){
            // Reads back the record for the open id just written, so the listener gets whatever
            // JSON the native side builds rather than the raw arguments.
            String loginInformation = CommunicateFunction.GetInstance().GetLoginInformation(mOpenId);
            UserInfo userInfo = mGson.fromJson(loginInformation,UserInfo.class);
            listener.onComplete(userInfo);
        }
    }

    final void onFail(){
        if(listener != null){
            listener.onFail();
        }
    }

    /**
     * Set by initUI from the constructor, so the other methods use it without a null check.
     */
    private Tencent mTencent;

    public TencentLogin(Activity context){
        this.context = context ;
        initUI();
    }

    /**
     * If mTencent.isSessionValid() is false, a stored type-1 token is reused when its id and access
     * token are non-empty and its expiry time in ms is still ahead; otherwise the interactive login
     * runs.
     */
    public void login() {
        if (!mTencent.isSessionValid()) {
            LoginToken loginToken = LoginTokenStore.getToken(context,1);
            if (loginToken.getType() == 1 && !TextUtils.isEmpty(loginToken.getId()) && !TextUtils.isEmpty(loginToken.getAccessToken())
                    && loginToken.getExpiresTime() != 0 && loginToken.getExpiresTime() > System.currentTimeMillis()) {
                authComplete();
                // Remaining lifetime in whole seconds, truncated by integer division: an expiry
                // 7,200,900 ms from now gives "7200".
                String expires_in = String.valueOf((loginToken.getExpiresTime() - System.currentTimeMillis()) / 1000L);
                mTencent.setOpenId(loginToken.getId());
                mTencent.setAccessToken(loginToken.getAccessToken(), expires_in);
                getUserInfo(loginToken.getId());
            } else {
                doLogin();
            }
        } else {
            String mOpenId;
            // Values from mTencent.getQQToken() take priority; mTencent's own getters are used only
            // when it is null. Both paths store them before user info is fetched.
            if (mTencent.getQQToken() != null) {
                mOpenId = mTencent.getQQToken().getOpenId();
                writeTencentLoginToSp(mTencent.getQQToken().getOpenId(), mTencent.getQQToken().getAccessToken(), mTencent.getQQToken().getExpireTimeInSecond());
            } else {
                mOpenId = mTencent.getOpenId();
                writeTencentLoginToSp(mTencent.getOpenId(), mTencent.getAccessToken(),mTencent.getExpiresIn());
            }
            authComplete();
            getUserInfo(mOpenId);
        }
    }

    private void initUI() {
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", context);

    }


    /**
     * Both the cancel and error paths call onFail and LoginTokenStore.clear(context).
     */
    private void doLogin() {
        mTencent.login(context, "all", new TencentUiListener() {
            @Override
            protected void onErrorDetail(int ret, String msg, String errorDetail) {
                onFail();
                LoginTokenStore.clear(context);
            }
            @Override
            protected void onCompleteDetail(JSONObject response) {
                String openid = response.optString("openid");
                String accessToken = response.optString("access_token");
                String expiresIn = response.optString("expires_in");
                long currentTimeMillis = System.currentTimeMillis();
                // Converts the relative lifetime in seconds to an absolute expiry in ms, the form
                // login() later compares with currentTimeMillis: expires_in "3600" gives now +
                // 3,600,000.
                long time = Long.parseLong(expiresIn) * 1000L + currentTimeMillis;
                // Saved before authComplete and getUserInfo, so the token is stored even if the
                // user-info request later fails.
                writeTencentLoginToSp(openid, accessToken,time);
                authComplete();
                getUserInfo(openid);
            }

            @Override
            protected void onCancelDetail() {
                onFail();
                LoginTokenStore.clear(context);
            }

        });
    }
    final void  writeTencentLoginToSp(String openId, String accessToken,long time){
        LogUtils.d("writeTencentLoginToSp 2. expireTime" + time);
        // Type 1 is the key login() reads back with LoginTokenStore.getToken(context, 1); the last
        // argument is the current time in ms.
        LoginToken token = new LoginToken(1, openId, accessToken, time, System.currentTimeMillis());
        LoginTokenStore.saveToken(context,token);
    }


    @Override
    public void logout(){
        mTencent.logout(context);
        // Clearing the store stops the next login() from restoring the old token.
        LoginTokenStore.clear(context);
    }

    public void getUserInfo(final String mOpenId) {
        // Uses whatever QQToken mTencent currently holds, so callers must have set the open id and
        // access token first.
        QQToken info = mTencent.getQQToken();
        com.tencent.connect.UserInfo report = new com.tencent.connect.UserInfo(context, info);
        report.getUserInfo(new TencentUiListener() {
            @Override
            protected void onCompleteDetail(JSONObject response) {
                String nickname = response.optString("nickname");
                String figureurl = response.optString("figureurl_qq_2");
                // The qualifier is needed because the anonymous listener has its own
                // onComplete(Object), which would hide the outer three-argument method.
                TencentLogin.this.onComplete(mOpenId,nickname,figureurl);
            }

            @Override
            protected void onErrorDetail(int errCode, String errMsg, String errorDetail) {
                // Unlike doLogin's failures, a failed user-info fetch leaves the saved token in
                // place.
                onFail();
            }

            @Override
            protected void onCancelDetail() {
                onFail();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
