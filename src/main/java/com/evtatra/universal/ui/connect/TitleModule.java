package com.evtatra.universal.ui.connect;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.universal.ui.base.BaseModule;

/**
 * The title bar with the Wi-Fi switch.
 */
public class TitleModule extends BaseModule implements CompoundButton.OnCheckedChangeListener {

    private CompoundButton swWifi;

    public TitleModule(Context context, View view) {
        super(context, view);
    }

    @Override
    public void init() {
        swWifi = (CompoundButton) moduleView.findViewById(R.id.swWifi);
        onResume();
    }

    /** Shows the device's Wi-Fi state without acting on it. */
    @Override
    public void onResume() {
        swWifi.setOnCheckedChangeListener(null);
        swWifi.setChecked(WifiDevice.getInstance().isWifiEnabled());
        swWifi.setOnCheckedChangeListener(this);
    }

    /** Sets the switch and turns Wi-Fi on or off, even when the switch already shows it. */
    public void setToggle(boolean on) {
        if (swWifi.isChecked() == on) {
            onCheckedChanged(swWifi, on);
        } else {
            swWifi.setChecked(on);
        }
    }

    /** Turns Wi-Fi on/off and sends MSG_WIFI_SWITCH with the Boolean. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        WifiDevice.getInstance().setWifiEnabled(on);
        send(ConnectFragment.MSG_WIFI_SWITCH, on);
    }
}
