/*
 * Hosts two tab fragments in main_container and switches between them on the two tab buttons,
 * starting on the connect tab. Fragments are found again by their tags "0" and "1", so each is
 * made once and then shown or hidden, not replaced. While the activity is resumed,
 * ScanResultReceiver listens for scan-results broadcasts and passes them to WifiStateDispatcher.
 */
package com.evtatra.universal.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.broadcast.ScanResultReceiver;
import com.evtatra.universal.ui.connect.ConnectFragment;
import com.evtatra.universal.ui.my.MyFragment;

/**
 * The launcher: the connect screen and the "my" tab under a two-button bar.
 */
public class MainActivityUI extends FragmentActivity implements View.OnClickListener {

    private ScanResultReceiver scanReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ui);
        findViewById(R.id.btnTabConnect).setOnClickListener(this);
        findViewById(R.id.btnTabMy).setOnClickListener(this);
        // After a recreation, the fragment manager brings back fragments with their tags, so this
        // call shows those and does not add duplicates.
        GotoFragment(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and unregistered in onPause, so each unregister
        // matches the instance last registered.
        scanReceiver = new ScanResultReceiver();
        registerReceiver(scanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanReceiver);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than btnTabMy goes to tab 0.
        GotoFragment(v.getId() == R.id.btnTabMy ? 1 : 0);
    }

    /** Shows tab 0 (ConnectFragment) or 1 (MyFragment), making it on first use and hiding the other. */
    public void GotoFragment(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < 2; i++) {
            Fragment fragment = manager.findFragmentByTag(String.valueOf(i));
            if (i != index) {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            } else if (fragment == null) {
                // The tag is the index as a string, which lets findFragmentByTag find this
                // fragment on later switches.
                transaction.add(R.id.main_container, i == 0 ? new ConnectFragment() : new MyFragment(), String.valueOf(i));
            } else {
                transaction.show(fragment);
            }
        }
        transaction.commit();
        // Runs the commit at once, so the added fragment exists before the tab buttons are
        // updated.
        manager.executePendingTransactions();
        findViewById(R.id.btnTabConnect).setSelected(index == 0);
        findViewById(R.id.btnTabMy).setSelected(index == 1);
    }
}
