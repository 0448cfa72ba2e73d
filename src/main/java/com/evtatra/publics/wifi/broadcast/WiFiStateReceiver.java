/*
 * Forwards system Wi-Fi broadcasts to the shared WifiStateDispatcher, but only while the app is
 * judged to be in the foreground. The broadcasts are radio on/off, network state and supplicant
 * state. onReceive first refreshes a cached foreground flag, at most once per second, and then
 * routes the intent by action. Each handler reads that cached flag, so broadcasts that arrive
 * while the app is in the background are dropped rather than queued.
 */
package com.evtatra.publics.wifi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.evtatra.publics.wifi.a.WifiStateDispatcher;
import com.evtatra.universal.utils.AppUtil;

public class WiFiStateReceiver extends BroadcastReceiver{

	private WifiStateDispatcher wifiStateHandler;
	/**
	 * Millisecond time of the last foreground check; it starts at 0, so the first broadcast always
	 * triggers a check.
	 */
	private long lastCheckTime;
	private boolean isForeground;
	
	public WiFiStateReceiver(){
		wifiStateHandler = WifiStateDispatcher.getInstance();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		NetworkInfo networkInfo;
		// A broadcast 500 ms after the last check reuses the cached flag, while one 1200 ms after
		// it queries AppUtil again and moves the timestamp forward.
		if(System.currentTimeMillis() - lastCheckTime > 1000){
			lastCheckTime = System.currentTimeMillis();
			isForeground = AppUtil.isAppOnForeground();
		}
		action = intent.getAction();
		if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// If the extra is absent, the state is taken as disabled.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
			handleWifiState(wifiState);
		} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// Network-state broadcasts for any type other than Wi-Fi are ignored.
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
				handleNetworkInfo(networkInfo);
			}
		} else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
			SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
			// Defaults to 0 when the broadcast carries no error extra.
			int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
			handleSupplicantState(supplicantState, error);
		}
	}
	
	/**
	 * 处理wifi状态(打开，关闭)
	 * @param wifiState
	 */
	private void handleWifiState(int wifiState){
		// Both conditions must hold for the dispatch; otherwise the state change goes nowhere.
		if(isForeground){
			if(wifiStateHandler != null){
				wifiStateHandler.dispatchWifiState(wifiState);
			}
		}
		switch (wifiState) {
			case WifiManager.WIFI_STATE_ENABLING:			
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				break;
		}
		
	}

	/**
	 * 连接普通网络成功/失败
	 * @param networkInfo
	 */
	private void handleNetworkInfo(NetworkInfo networkInfo){
		NetworkInfo.State state = networkInfo.getState();
		if(isForeground){
			if(wifiStateHandler != null){
				wifiStateHandler.dispatchNetworkInfo(networkInfo);
			}
		}else{
			if(state != State.CONNECTED){
				if(state == State.DISCONNECTED){
				}
			}
		}
		if(state == State.CONNECTED){
		}
	}

	/**
	 * 连接密码网络 输错/输入正确密码/连接成功
	 */
	private void handleSupplicantState(SupplicantState supplicantState,int error){
		if(isForeground){
			if(wifiStateHandler != null){
				wifiStateHandler.dispatchSupplicantState(supplicantState, error);
			}
		}
	}

}
