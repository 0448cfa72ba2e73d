/*
 * Lists the SSIDs found in each Wi-Fi scan and shows toasts for scan counts, scan gaps and
 * connection results. onResume registers the activity with WifiStateDispatcher and
 * WifiConnectManager and installs a fresh ScanResultReceiver for scan-result broadcasts. Each scan
 * result then rebuilds the list through WiFiManagerUtil and replaces the ListView adapter. The
 * button sends one fixed password query through CommunicateFunction.
 */
package com.evtatra.universal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.IWifiStateListener;
import com.evtatra.publics.wifi.a.IConnectCallBack;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.a.WifiStateDispatcher;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.b.ConnectState;
import com.evtatra.publics.wifi.broadcast.ScanResultReceiver;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.utils.WiFiManagerUtil;

import java.util.List;

@ContentView(R.layout.activity_main)
public class MainActivity extends Activity implements IConnectCallBack,IWifiStateListener{

    @ViewInject(R.id.btnConn)
    Button btnConn;
	@ViewInject(R.id.lvBaseWifi)
	ListView lvBaseWifi;
	@ViewInject(R.id.tvTime)
	TextView tvTime;
	/**
	 * Holds the open networks from the most recent scan, after the connected network is removed.
	 */
	List<BaseWifi> freeList;
	private List<BaseWifi> baseWifiList;
	private ScanResultReceiver scanReceiver;
	/**
	 * Static, so the scan count is shared by every instance of the activity and survives
	 * recreation within the process.
	 */
	static int index = 0;
	/**
	 * 0 means no scan has been timed yet.
	 */
	long lastTime = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        // Each click sends the same fixed MAC, password, capabilities and empty id to
        // QueryWiFiPassword.
        btnConn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mac="02:00:00:00:00:01";
				String passwd = "PASSWORD_PLACEHOLDER";// 密码验证
				String capabilities = "[WPA2-PSK-CCMP][ESS]";
				String suuid = "";
				CommunicateFunction.GetInstance().QueryWiFiPassword(mac, passwd, capabilities, suuid);
			}
		});
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	WifiStateDispatcher.getInstance().addListener(this);
    	// The receiver of an earlier resume goes, so one is registered at a time; onDestroy
    	// unregisters the last.
    	if (scanReceiver != null) {
    		unregisterReceiver(scanReceiver);
    	}
    	scanReceiver = new ScanResultReceiver();
    	IntentFilter filter=new IntentFilter("android.net.wifi.SCAN_RESULTS");
    	registerReceiver(scanReceiver, filter);
    	// Connection results come back through callBack on this activity.
    	WifiConnectManager.getInstance().setCallBack(this);
    	
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregisters the receiver stored by the latest onResume.
    	unregisterReceiver(scanReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	public void onWifiStateChange(int wifiState) {
	}

	public void onWifiConnectChange(NetworkInfo networkInfo) {
	}

	public void onWifiScanResult() {
		index ++;
		// The scan results pass through a simplify step and then a conversion to BaseWifi before
		// being split into open and encrypted lists.
		List<BaseWifi> baseList = WiFiManagerUtil.getBaseList(WiFiManagerUtil.getSimpleScanReuslt(WifiDevice.getInstance().getScanResults()));
		freeList = WiFiManagerUtil.getFreeList(baseList);
		List<BaseWifi> encryList = WiFiManagerUtil.getEncryList(baseList);
		
		//去掉已连接的wifi
		WiFiManagerUtil.removeCurrentWifi(freeList);
		WiFiManagerUtil.removeCurrentWifi(encryList);
		
		long AtTime = System.currentTimeMillis();
		// Trace: the first scan only records its time; a scan 2500 ms later shows 2500 and resets
		// the mark; a scan 800 ms later leaves the mark, so the gap keeps growing until it passes
		// 1000.
		if (lastTime == 0) {
			lastTime = AtTime;
		} else if (AtTime - lastTime > 1000) {
		    tvTime.setText((AtTime-lastTime)+"");
		    Toast.makeText(this, " 扫描时间间隔："+(AtTime-lastTime),Toast.LENGTH_LONG ).show();
		    lastTime = AtTime;
		}
		Toast.makeText(this, " 扫描次数："+index,Toast.LENGTH_LONG ).show();
		// The adapter gets baseList, which neither removeCurrentWifi call touched, and a new
		// adapter replaces the old one on every scan.
		FreeAdapter adapter = new FreeAdapter(baseList,this);
		lvBaseWifi.setAdapter(adapter);
	}

	public void onWifiSupplicantChange(SupplicantState supplicantState,int error) {
	}
    
	class FreeAdapter extends BaseAdapter{
		
		private List<BaseWifi> baseWifis;
		private Context ctx;
		
		/**
		 * The raw list is kept by reference, so later changes to it show through the adapter.
		 */
		public FreeAdapter(List list,Context ctx){
			baseWifis = list;
			this.ctx = ctx;
		}

		@Override
		public int getCount() {
			return baseWifis.size();
		}

		@Override
		public Object getItem(int position) {
			return baseWifis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its holder in the view tag, so the TextView is created only
			// once per row.
			if(convertView == null){
				holder = new ViewHolder();
				holder.tv = new TextView(ctx);
				convertView = holder.tv;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			String str = baseWifis.get(position).getSsid();
			holder.tv.setText(str);
			return convertView;
		}
		
		class ViewHolder{
			TextView tv;
		}
		
	}

	@Override
	public void callBack(BaseWifi baseWifi, ConnectState connInfo) {
		// The Handler binds to the calling thread's Looper, so callBack must run on a thread that
		// has one; the toast is posted there.
		new Handler().post(new Runnable() {
			public void run() {
		        Toast.makeText(MainActivity.this, connInfo + "",Toast.LENGTH_SHORT ).show();
		    }
		});
	}
}
