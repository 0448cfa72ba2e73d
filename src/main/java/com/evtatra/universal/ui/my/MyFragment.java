/*
 * Shows the signed-in account's nickname and points, and opens either the exchange screen or the
 * lucky-wheel screen. refresh() reloads the stored login token and, for a signed-in token, fetches
 * the account information as JSON through CommunicateFunction before filling both text views. It
 * runs on init, on resume, whenever the fragment is shown again and after any activity result, so
 * points spent or won elsewhere appear on return. token and userInfo are kept for onClick(), which
 * passes them on as extras.
 */
package com.evtatra.universal.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.b.LoginTokenStore;
import com.evtatra.universal.core.dao.login.UserInfo;
import com.evtatra.universal.model.bean.login.LoginToken;
import com.evtatra.universal.ui.activity.ExchangeActivity1;
import com.evtatra.universal.ui.base.BaseFragment;
import com.evtatra.universal.ui.common.AppCommonFragmentActivity;
import com.evtatra.universal.ui.fragment.LuckyWheelFragment;
import com.evtatra.universal.utils.CommunicateFunction;
import com.google.gson.Gson;

/**
 * Tab 1: the account's nickname and points, and the way to the points exchange and the lucky draw.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys of the extras that onClick() puts on the exchange intent.
     */
    public static final String LOGIN_TYPE = "login_type";
    public static final String INTEGRAL = "integra";
    public static final String OPEN_ID = "open_id";

    private TextView tvNickname, tvPoints;
    private LoginToken token;
    private UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvNickname = (TextView) contentView.findViewById(R.id.my_nickname);
        tvPoints = (TextView) contentView.findViewById(R.id.my_points);
        contentView.findViewById(R.id.my_exchange).setOnClickListener(this);
        contentView.findViewById(R.id.my_lucky).setOnClickListener(this);
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }

    private void refresh() {
        token = LoginTokenStore.getCurrentToken(activity);
        userInfo = null;
        // Type 0 counts as signed out: no request is made, and the views show the not-signed-in
        // text and 0 points.
        if (token.getType() != 0) {
            String json = CommunicateFunction.GetInstance().GetLoginInformation(token.getId());
            userInfo = new Gson().fromJson(json, UserInfo.class);
        }
        tvNickname.setText(userInfo == null ? getString(R.string.scr_not_login) : userInfo.getNickname());
        tvPoints.setText(getString(R.string.scr_points, userInfo == null ? 0 : userInfo.getAcc_points()));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.my_exchange) {
            intent = new Intent(activity, ExchangeActivity1.class);
            intent.putExtra(LOGIN_TYPE, token.getType());
            // Points are sent as a string, and as 0 when there is no account information.
            intent.putExtra(INTEGRAL, String.valueOf(userInfo == null ? 0 : userInfo.getAcc_points()));
            intent.putExtra(OPEN_ID, token.getId());
        } else {
            intent = new Intent(activity, AppCommonFragmentActivity.class);
            intent.putExtra(AppCommonFragmentActivity.EXTRA_FRAGMENT, LuckyWheelFragment.class.getName());
        }
        // Started for a result so that onActivityResult() refreshes the points on return; the
        // request code is never checked.
        startActivityForResult(intent, 1);
    }
}
