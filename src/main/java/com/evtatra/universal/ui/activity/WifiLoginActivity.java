/*
 * Shows the portal login screen as the shared title layout, with a fixed string resource as its
 * title.
 */
package com.evtatra.universal.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evtatra.freepassword.R;

/** The portal login of the connected network. */
public class WifiLoginActivity extends BaseV4Activity {

    @Override
    protected int getLayoutId() {
        // Same title layout as NetSpeedActivity and TryLuckActivity.
        return R.layout.activity_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.try_luck_title)).setText(R.string.scr_wifi_login);
    }
}
