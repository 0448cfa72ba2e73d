/*
 * Shows a list of free Wi-Fi networks and a panel that slides in to show the result of a
 * connection, and turns taps on either into connect, disconnect or query actions. setFreeArray
 * stores the list, then refreshes the count title and the ListView. FreeAdapter reads
 * module.freeArray directly and shows one placeholder row when that list is null or empty.
 * Connections go through the static handleConnectFree, and its results are reported as Message
 * objects to msgCallBack, or to the static chinaNetCallBack for ChinaNet entries. init must run
 * first, because it injects every view that the other methods use.
 */
package com.evtatra.universal.ui.connect;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evtatra.freepassword.R;
import com.evtatra.publics.b.EmptyUtil;
import com.evtatra.publics.wifi.a.ChinaNetManager;
import com.evtatra.publics.wifi.a.WifiConfigManager;
import com.evtatra.publics.wifi.a.WifiConnectManager;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.publics.wifi.b.a.OpenWifi;
import com.evtatra.publics.wifi.b.a.PskWifi;
import com.evtatra.publics.wifi.b.a.WepWifi;
import com.evtatra.publics.wifi.b.b.ConnectPasswordSource;
import com.evtatra.publics.wifi.b.b.ConnectStatus;
import com.evtatra.publics.wifi.b.b.PasswordSource;
import com.evtatra.universal.ui.MainActivityUI;
import com.evtatra.universal.ui.activity.WifiLoginActivity;
import com.evtatra.universal.ui.base.BaseModule;
import com.evtatra.universal.ui.impl.IMsgCallBack;
import com.evtatra.universal.utils.CommunicateFunction;
import com.evtatra.universal.utils.ListViewUtil;
import com.evtatra.universal.utils.NetworkUtil;
import com.evtatra.universal.utils.ResUtil;
import com.evtatra.universal.widget.RotateButton;
import com.evtatra.universal.widget.dialog.LongClickDialog;
import com.evtatra.universal.widget.dialog.LongClickDialog.OnCustomDialogListener;
import com.evtatra.universal.widget.dialog.LongClickDialog.WIFI_TYPE;
import com.evtatra.universal.widget.dialog.OccupyDialog;
import com.evtatra.universal.widget.dialog.OccupyDialog.OnOccupyDialogListener;

import java.util.List;

import library.OnRefreshListener;
import library.PullToRefreshView;

public class FModule extends BaseModule implements OnClickListener,
		OnItemClickListener, OnItemLongClickListener {

	@ViewInject(R.id.prvRefresh)
	private PullToRefreshView prvRefresh;
	@ViewInject(R.id.svScrollView)
	private ScrollView svScrollView;
	@ViewInject(R.id.tvFree)
	private TextView tvFree;
	@ViewInject(R.id.lvFree)
	private ListView lvFree;

	@ViewInject(R.id.btn_fold)
	private Button btnFold;
	@ViewInject(R.id.btn_fold_bottom)
	private Button btnFoldBottom;
	@ViewInject(R.id.bottomView)
	private View bottomView;
	@ViewInject(R.id.fold_layout)
	private FrameLayout foldLayout;

	private FreeAdapter freeAdapter;
	private int unfoldFoot = 1;
	private int foldFoot = 1;
	private boolean isFirst = true;
	/**
	 * Read by the pull-to-refresh handler through getLockWifiList().size(), so it must be set
	 * before a refresh runs while the network is up.
	 */
	private List<BaseWifi> lockWifiList;

	private LongClickDialog dialog;
	OccupyDialog occupyDialog;
	/**
	 * The last panel type passed to SetDialogType, or 0 after CloseDialog. It decides what
	 * connect_dialog_btn_1 does and whether OpenCloseDialog toggles the panel.
	 */
	private int type;

	@ViewInject(R.id.cover_view)
	View coverView;
	@ViewInject(R.id.connect_dialog_title)
	private TextView tvTitle;
	@ViewInject(R.id.connect_dialog_tv_description)
	private TextView tvDescription;
	@ViewInject(R.id.connect_dialog_btn_1)
	private Button btn1;
	@ViewInject(R.id.connect_dialog_btn_2)
	private Button btn2;
	@ViewInject(R.id.connect_dialog_tv_news)
	private TextView tvNews;
	@ViewInject(R.id.connect_dialog_item_1)
	private RelativeLayout item1;
	@ViewInject(R.id.connect_dialog_item_2)
	private LinearLayout item2;
	@ViewInject(R.id.connect_dialog_line_1)
	private View line1;
	@ViewInject(R.id.connect_dialog_line_2)
	private View line2;
	@ViewInject(R.id.connect_have_wifi_layout)
	private LinearLayout connectHaveWifiLayout;
	@ViewInject(R.id.connect_expand)
	LinearLayout connectExpandLayout;
	@ViewInject(R.id.connnect_dialog_btn_test_speed)
	private Button testSpeed;
	@ViewInject(R.id.connnect_dialog_btn_expand)
	private Button mBtnExpand;
	/**
	 * Filled in by TryHolder.registerListener with the refresh button of the most recently created
	 * placeholder row.
	 */
	RotateButton rbRefresh;

	private static final int ANIMATION_DURATION = 200;
	/**
	 * Shared with FreeAdapter, which reads it on every call, so replacing or changing it shows on
	 * the next notifyDataSetChanged.
	 */
	List<BaseWifi> freeArray;
	IMsgCallBack msgCallBack;
	/**
	 * Set only in the animation end callbacks, so a call made during the 200 ms slide still sees
	 * the previous value.
	 */
	boolean expanded;
	/**
	 * The network last tapped or picked from the long-press dialog. performRemove filters it out
	 * of new lists, and connect_dialog_btn_2 reads its password source, so it must be non-null
	 * before that button is used.
	 */
	BaseWifi currentWifi;
	int state = 0;
	/**
	 * The hidden y position of connectExpandLayout, worked out in the layout listener. The slide
	 * animations run between it and 0.
	 */
	int offsetY;
	/**
	 * Static, so it is shared by every instance, and each call to setChinaNetMsgCallBack replaces
	 * it for all of them. It has to be static because handleChinaNetConnect is static.
	 */
	private static IMsgCallBack chinaNetCallBack;

	public List<BaseWifi> getLockWifiList() {
		return lockWifiList;
	}

	private Context mContext;

	public void setLockWifiList(List<BaseWifi> lockWifiList) {
		this.lockWifiList = lockWifiList;
	}

	public void setChinaNetMsgCallBack(IMsgCallBack callBack) {
		chinaNetCallBack = callBack;
	}

	public FModule(Context context, View view) {
		super(context, view);
		mContext = context;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void init() {
		super.init();
		// Views are injected before initView and initRefresh, because both dereference injected
		// fields at once.
		ViewUtils.inject(FModule.this, moduleView);
		initView();
		initRefresh();

		// setTop and setBottom need API 11, which the TargetApi annotation on init covers.
		connectExpandLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// On each layout pass while state is 0 or 2, the panel is moved up by its own
				// height. For example, top 120 and height 300 give offsetY -180. The panel is made
				// visible only after it has been moved.
				if (state == 2 || state == 0) {
					offsetY = top - v.getHeight();
					v.setTop(offsetY);
					v.setBottom(0);
					connectExpandLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initView() {
		freeAdapter = new FreeAdapter(this);
		// 修正freelist条目个数的显示不足或超出问题
		lvFree.setAdapter(freeAdapter);
		// The height is fitted to the rows now, and updateList repeats this each time the data
		// changes.
		ListViewUtil.setListViewHeightBasedOnChildren(lvFree);
		lvFree.setOnItemClickListener(this);
		lvFree.setOnItemLongClickListener(this);
		btnFoldBottom.setOnClickListener(this);
		btnFold.setOnClickListener(this);
		foldLayout.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		testSpeed.setOnClickListener(this);
		mBtnExpand.setOnClickListener(this);
	}

	private void initRefresh() {
		prvRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A result of 0 from checkNetworkInfo means no usable network. That branch and the
				// empty-list branch both stop the spinner. queryNetwork does not, so the spinner
				// runs until stopRefresh is called.
				if (NetworkUtil.checkNetworkInfo(moduleContext) == 0) {
					Toast.makeText(moduleContext, "请确认您已经打开移动数据流量开关",
							Toast.LENGTH_SHORT).show();
					stopRefresh();
				} else if (getLockWifiList().size() == 0) {
					Toast.makeText(moduleContext, "没有需要查询的WiFi",
							Toast.LENGTH_SHORT).show();
					stopRefresh();
				} else {
					queryNetwork();
				}
			}
		});
	}

	public void stopRefresh() {
		prvRefresh.setRefreshing(false);
	}

	/**
	 * This sends MSG_QUERY_NETWORK, the same message as the refresh button in the placeholder row.
	 */
	public void queryNetwork() {
		// With no callback set, nothing is sent, and a pull-to-refresh that reached this point
		// keeps spinning.
		if (msgCallBack != null) {
			Message msg = new Message();
			msg.what = ConnectFragment.MSG_QUERY_NETWORK;
			msgCallBack.handleMsg(msg);
		}
	}

	public void updateListImmediately(BaseWifi wifi) {
		// Non-ChinaNet entries leave the list as soon as they are tapped. ChinaNet entries stay,
		// and the count and list are redrawn only when something was removed.
		if (!ChinaNetManager.getInstance().isChinaNet(wifi) && wifi != null
				&& freeArray.contains(wifi)) {
			freeArray.remove(wifi);
			updateTitle();
			updateList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With an empty list, the only row is the placeholder. Its buttons are handled in
		// TryHolder, so a tap on the row itself does nothing here.
		if (!EmptyUtil.isEmpty(freeArray)) {
			BaseWifi wifi = freeArray.get(position);
			// The entry is removed from the list before the connection starts, so position is not
			// reused after this line.
			updateListImmediately(wifi);
			currentWifi = wifi;
			// MSG_UPDATE_LIST is sent only when handleConnectFree returns true, which is not the
			// case when a network password lookup comes back empty.
			if (FModule.handleConnectFree(wifi)) {
				if (msgCallBack != null) {
					Message msg = new Message();
					msg.what = ConnectFragment.MSG_UPDATE_LIST;
					msgCallBack.handleMsg(msg);
				}
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		if (!EmptyUtil.isEmpty(freeArray)) {
			// 弹出长按对话框
			final BaseWifi wifi = freeArray.get(position);
			// The name is taken from the row's text, so a ChinaNet row passes its fixed display
			// label rather than its SSID.
			String wifiName = ((TextView) v.findViewById(R.id.tvWifiName))
					.getText().toString();
			// first() does nothing. second() asks for the detail screen, with the network in
			// msg.obj. third() repeats the tap path of onItemClick.
			dialog = new LongClickDialog(moduleContext, wifiName,
					LongClickDialog.WIFI_TYPE.FREE_WIFI, wifi,
					new LongClickDialog.OnCustomDialogListener() {
						@Override
						public void first() {

						}

						@Override
						public void second() {
							if (!EmptyUtil.isEmpty(freeArray)) {
								currentWifi = wifi;
								if (msgCallBack != null) {
									Message msg = Message.obtain();
									msg.what = ConnectFragment.MSG_CONNECT_DETAIL_WIFI;
									msg.obj = wifi;
									msgCallBack.handleMsg(msg);
								}
							}
						}

						@Override
						public void third() {
							if (!EmptyUtil.isEmpty(freeArray)) {
								updateListImmediately(wifi);
								currentWifi = wifi;
								if (FModule.handleConnectFree(wifi)) {
									if (msgCallBack != null) {
										Message msg = Message.obtain();
										msg.what = ConnectFragment.MSG_UPDATE_LIST;
										msgCallBack.handleMsg(msg);
									}
								}
							}
						}
					});
			dialog.show();

		}
		// Returning true consumes the long press, even on the placeholder row, so no item click
		// follows it.
		return true;
	}

	@Override
	public void onClick(View v) {
		// Three controls fold the panel: the fold button, the bottom fold button and the fold
		// layout.
		if (v.getId() == R.id.btn_fold) {
			fold();
		} else if (v.getId() == R.id.btn_fold_bottom) {
			fold();
		} else if (v.getId() == R.id.fold_layout) {
			fold();
		} else if (v.getId() == R.id.connect_dialog_btn_2) {
			// A ChinaNet connection is ended through ChinaNetManager and any other connection
			// through WifiConnectManager. The choice is made by the password source of
			// currentWifi.
			if (currentWifi.getPasswordSource() == PasswordSource.FROM_CHINANET) {
				ChinaNetManager.getInstance().disconnect();
			} else {
				WifiConnectManager.getInstance().disconnect();
			}
			fold();
		} else if (v.getId() == R.id.connect_dialog_btn_1) {
			// MSG_CONNECT_GOOD switches the main screen, MSG_CONNECT_OCCUPIED folds and opens the
			// occupy dialog, and MSG_CONNECT_NEED_AUTH starts the login screen without folding.
			if (type == ConnectFragment.MSG_CONNECT_GOOD) {
				((MainActivityUI) moduleContext).GotoFragment(1);
				fold();
			} else if (type == ConnectFragment.MSG_CONNECT_OCCUPIED) {
				fold();
				// 占领wifi
				occupyDialog = new OccupyDialog(moduleContext,
						currentWifi.getSsid(), currentWifi, new OccupyDialog.OnOccupyDialogListener() {
							@Override
							public void occupy() {
							}

							@Override
							public void cancel() {
								occupyDialog.dismiss();
							}
						});
				occupyDialog.show();
			} else if (type == ConnectFragment.MSG_CONNECT_NEED_AUTH) {
				Intent intent = new Intent(moduleContext, WifiLoginActivity.class);
				moduleContext.startActivity(intent);
			}
		} else if (v.getId() == R.id.connnect_dialog_btn_test_speed) {
			// Speed test and expand each send one message and leave the panel as it is.
			if (msgCallBack != null) {
				Message msg = Message.obtain();
				msg.what = ConnectFragment.MSG_WIFI_SPEED;
				msgCallBack.handleMsg(msg);
			}
		} else if (v.getId() == R.id.connnect_dialog_btn_expand) {
			if (msgCallBack != null) {
				Message msg = Message.obtain();
				msg.what = ConnectFragment.MSG_WIFI_DETECT;
				msgCallBack.handleMsg(msg);
			}
		}
	}

	/**
	 * Any open occupy dialog is closed first. Types MSG_CONNECT_GOOD, MSG_CONNECT_OCCUPIED and
	 * MSG_CONNECT_NEED_AUTH set the texts and rows; any other type keeps the previous texts and
	 * still unfolds.
	 */
	public void SetDialogType(int type) {
		if (occupyDialog != null && occupyDialog.isShowing()) {
			occupyDialog.dismiss();
		}
		this.type = type;
		if (type == ConnectFragment.MSG_CONNECT_GOOD) {
			tvTitle.setText("恭喜你已免费上网");
			tvDescription.setVisibility(View.GONE);
			btn1.setText("立即上网");
			line1.setVisibility(View.VISIBLE);
			item1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			item2.setVisibility(View.VISIBLE);
		} else if (type == ConnectFragment.MSG_CONNECT_OCCUPIED) {
			tvTitle.setText("恭喜你已免费上网");
			tvDescription.setVisibility(View.GONE);
			btn1.setText("占领WiFi");
			line1.setVisibility(View.VISIBLE);
			item1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			item2.setVisibility(View.VISIBLE);
		} else if (type == ConnectFragment.MSG_CONNECT_NEED_AUTH) {
			tvTitle.setText("此WiFi热点需登录");
			tvDescription.setVisibility(View.VISIBLE);
			btn1.setText("登录");
			tvNews.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
			item1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			item2.setVisibility(View.GONE);
		}
		// The texts change in place. If the panel is already expanded, unfold only sets the cover
		// visible again, because showExpandLayout does nothing while expanded is true.
		unfold();
	}

	/**
	 * Toggling works only for types MSG_CONNECT_GOOD, MSG_CONNECT_OCCUPIED and
	 * MSG_CONNECT_NEED_AUTH. After CloseDialog sets type to 0, nothing toggles until SetDialogType
	 * is called again.
	 */
	public void OpenCloseDialog() {
		if (type == ConnectFragment.MSG_CONNECT_GOOD
				|| type == ConnectFragment.MSG_CONNECT_OCCUPIED
				|| type == ConnectFragment.MSG_CONNECT_NEED_AUTH) {
			if (expanded == true) {
				fold();
			} else {
				unfold();
			}
		}
	}

	public void CloseDialog() {
		// fold animates only while expanded. type is cleared either way, which turns off
		// OpenCloseDialog until SetDialogType is called again.
		fold();
		type = 0;
	}

	private void unfold() {
		// The cover is made visible before its alpha animation runs from 0 to 1. While it is
		// INVISIBLE, the fade would not be seen.
		coverView.setVisibility(View.VISIBLE);
		showExpandLayout();
	}

	private void fold() {
		hideExpandLayout();
	}

	/**
	 * 展开layout
	 */
	private void showExpandLayout() {
		// Guarded by expanded so that an open panel is not slid in a second time.
		if (!expanded) {
			ObjectAnimator alpahAnimator = ObjectAnimator.ofFloat(coverView,"alpha", 0f, 1f);
			alpahAnimator.setDuration(ANIMATION_DURATION);
			// The panel slides from its hidden offsetY down to y 0, slowing as it arrives.
			ObjectAnimator yAnimator = ObjectAnimator.ofFloat(connectExpandLayout,"y", offsetY, 0f);
			yAnimator.setInterpolator(new DecelerateInterpolator());
			yAnimator.setDuration(ANIMATION_DURATION);
			yAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					expanded = true;
					// expanded and clickable are set only after the slide ends, so the panel
					// reports as open only once it is in place.
					connectExpandLayout.setClickable(true);

				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			AnimatorSet animatorSet = new AnimatorSet();
			// The cover fade and the panel slide start together and each last ANIMATION_DURATION
			// ms.
			animatorSet.play(alpahAnimator).with(yAnimator);
			animatorSet.start();
		}
	}

	/**
	 * 收起layout
	 */
	private void hideExpandLayout() {
		if (expanded) {
			ObjectAnimator alpahAnimator = ObjectAnimator.ofFloat(coverView,"alpha", 1f, 0f);
			alpahAnimator.setDuration(ANIMATION_DURATION);
			// This is the reverse of showExpandLayout: the panel slides from y 0 back to offsetY
			// while the cover fades out.
			ObjectAnimator yAnimator = ObjectAnimator.ofFloat(connectExpandLayout,"y", 0f, offsetY);
			yAnimator.setInterpolator(new DecelerateInterpolator());
			yAnimator.setDuration(ANIMATION_DURATION);
			yAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					expanded = false;
					// The cover is hidden only at the end, after its alpha has reached 0, so the
					// fade-out stays visible.
					coverView.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(alpahAnimator).with(yAnimator);
			animatorSet.start();
		}
	}

	/**
	 * 处理chinanet连接
	 * 
	 */
	private static void handleChinaNetConnect(BaseWifi wifi) {
		// A null network sends nothing. handleConnectFree never passes null here, because it
		// checks first.
		if (wifi == null) {
			return;
		}
		// The same bucketing call supplies the ChinaNet icon suffix, so case 0 sends nothing, 1
		// sends MSG_WEAK_CHINAMET and every other bucket sends MSG_NORMAL_CHINANET.
		switch (WifiDevice.getSignalStep(wifi.getLevel(), 101, new int[]{0, 30, 50, 70, 100})) {
		case 0:
			break;
		case 1:
			if (chinaNetCallBack != null) {
				Message msg = new Message();
				msg.obj = wifi;
				msg.what = ConnectFragment.MSG_WEAK_CHINAMET;
				chinaNetCallBack.handleMsg(msg);
			}
			break;
		default:
			if (chinaNetCallBack != null) {
				Message msg = new Message();
				msg.what = ConnectFragment.MSG_NORMAL_CHINANET;
				msg.obj = wifi;
				chinaNetCallBack.handleMsg(msg);
			}
			break;
		}
	}

	/**
	 * True tells the caller to send MSG_UPDATE_LIST. The result is true for a null argument, for
	 * ChinaNet, for open networks, for network passwords and for saved networks even when no
	 * configuration is found. It is false only when the queried password is empty or the source is
	 * none of the three.
	 */
	public static boolean handleConnectFree(BaseWifi baseWifi) {

		if (baseWifi != null) {
			if (ChinaNetManager.getInstance().isChinaNet(baseWifi)) {
				handleChinaNetConnect(baseWifi);

				return true;
			}
			// Any ChinaNet connection attempt still in progress is stopped before another kind of
			// network is tried.
			ChinaNetManager.getInstance().stopConnect();
			// This is an exact class match, so subclasses of OpenWifi skip this branch and are
			// handled by their source instead.
			if (baseWifi.getClass() == OpenWifi.class) {

				// An open network is connected with no password, its password source is marked
				// unknown and sharing is off.
				baseWifi.setShare(false);
				baseWifi.setConnectPasswordSource(ConnectPasswordSource.FROM_UNKNOWN);
				WifiConnectManager.getInstance().connect(baseWifi);

			} else if (baseWifi.getPasswordSource() == PasswordSource.FROM_NETWORK) {
				// The password is looked up by BSSID and SSID, with the last two arguments empty.
				// An empty result returns false before the network is changed at all.
				String password = CommunicateFunction.GetInstance()
						.QueryWiFiPassword(baseWifi.getBssid(),
								baseWifi.getSsid(), "", "");
				if (password.isEmpty()) {
					return false;
				}
				baseWifi.setShare(false);
				baseWifi.setConnectPasswordSource(ConnectPasswordSource.FROM_NETORK);

				// Only PskWifi and WepWifi receive the password and a connect call. Any other class
				// from the network is marked but not connected, and the method still returns true.
				if (baseWifi.getClass() == PskWifi.class) {
					((PskWifi) baseWifi)
							.setPassword(password);
					WifiConnectManager.getInstance().connect(baseWifi);
				} else if (baseWifi.getClass() == WepWifi.class) {
					((WepWifi) baseWifi).setPassword(password);
					WifiConnectManager.getInstance().connect(baseWifi);
				}
			} else if (baseWifi.getPasswordSource() == PasswordSource.FROM_SAVE) {
				// A saved configuration is looked up by BSSID. The network is marked as from-save
				// before the null check, so it is marked even when no configuration is found.
				WifiConfiguration config = WifiConfigManager.getInstance().getSavedConfig(
						baseWifi.getBssid());
				baseWifi.setShare(false);
				baseWifi.setConnectPasswordSource(ConnectPasswordSource.FROM_SAVE);
				if (config != null) {
					WifiConnectManager.getInstance().connect(baseWifi, config);

				}
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onResume() {
		// Only the cover is hidden. expanded and the panel position keep their values.
		coverView.setVisibility(View.INVISIBLE);
	}

	/**
	 * The current network, unless ChinaNet, is taken out before the list is stored. A null list
	 * is allowed and shows a count of 0 plus the placeholder row.
	 */
	public void setFreeArray(List<BaseWifi> freeArray) {
		if (freeArray != null) {
			// The caller's list is changed in place: at most one entry is removed before the list
			// is stored.
			removeCurrentWifi(freeArray);
		}
		this.freeArray = freeArray;
		updateTitle();
		updateList();
	}

	private void removeCurrentWifi(List<BaseWifi> wifiList) {

		// When currentWifi is ChinaNet, nothing is removed, which matches updateListImmediately
		// keeping ChinaNet entries in the list.
		if (!ChinaNetManager.getInstance().isChinaNet(currentWifi)) {
			performRemove(wifiList);
		}
	}

	/**
	 * 执行wifi移除动作
	 * 
	 * @param wifiList
	 */
	private void performRemove(List<BaseWifi> wifiList) {
		if (currentWifi == null || wifiList == null) {
			return;
		}

		// Entries are matched by SSID with spaces trimmed, and only the first match is removed.
		// For example, with current " Cafe " and two "Cafe" entries, the one at the lower index
		// goes and the other stays.
		for (int i = 0; i < wifiList.size(); i++) {

			if (wifiList.get(i).getSsid().trim()
					.equals(currentWifi.getSsid().trim())) {
				wifiList.remove(i);
				break;
			}
		}
	}

	public void setMsgCallBack(IMsgCallBack callBack) {
		this.msgCallBack = callBack;
	}

	/**
	 * 更新title
	 */
	private void updateTitle() {
		// The count passed as the single format argument is 0 for a null or empty list, and the
		// list size otherwise.
		if (EmptyUtil.isEmpty(freeArray)) {
			String result = String.format(
					ResUtil.getString(R.string.format_free_wifi), 0);
			tvFree.setText(result);
			return;
		}
		String result = String.format(
				ResUtil.getString(R.string.format_free_wifi), freeArray.size());
		tvFree.setText(result);
	}

	/**
	 * 更新列表
	 */
	private void updateList() {
		// The adapter reads freeArray live, so both the re-measure and the notify see the new data
		// without it being passed in.
		ListViewUtil.setListViewHeightBasedOnChildren(lvFree);
		freeAdapter.notifyDataSetChanged();
	}

	public BaseWifi getCurrentWifi() {
		return currentWifi;
	}

	public void setCurrentWifi(BaseWifi currentWifi) {
		this.currentWifi = currentWifi;
	}

	/**
	 * Static, with an explicit module reference, so that its holders can reach the module's list,
	 * callback and rbRefresh.
	 */
	static class FreeAdapter extends BaseAdapter {
		final FModule module;

		FreeAdapter(FModule module) {
			this.module = module;
		}

		@Override
		public int getCount() {
			// An empty or null list still gives one row, the placeholder, so the list never
			// renders with zero rows.
			return EmptyUtil.isEmpty(module.freeArray) ? 1 : module.freeArray
					.size();
		}

		@Override
		public Object getItem(int position) {

			// The placeholder row has no item, so this returns null for it.
			return EmptyUtil.isEmpty(module.freeArray) ? null
					: module.freeArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Three types, so that convertView is only reused for a row of the same type. VIEW_TRY
			// and VIEW_REFRESH inflate the same layout but are kept apart.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// With no free networks, the placeholder offers a new query when the device is
			// connected and has a current network. Otherwise it offers the try button. For
			// example, a connected state with a null current network still gives VIEW_TRY.
			if (EmptyUtil.isEmpty(module.freeArray)) {
				BaseWifi wifi = WifiConnectManager.getInstance().getCurrentWifi();
				
				if (BaseWifi.getStatus(WifiConnectManager.getInstance().getState()) == ConnectStatus.CONNECTED
						&& wifi != null) {
					return ViewType.VIEW_REFRESH;
				}
				return ViewType.VIEW_TRY;
			}
			return ViewType.VIEW_NORMAL;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			BaseHolder holder = null;

			// Holders are built only for fresh rows. A recycled row brings back the holder stored
			// in its tag.
			if (convertView == null) {
				int viewType = getItemViewType(position);
				switch (viewType) {
				case ViewType.VIEW_NORMAL:
					result = View.inflate(module.moduleContext,
							R.layout.free_item, null);
					break;

				case ViewType.VIEW_TRY:
				case ViewType.VIEW_REFRESH:
					result = View.inflate(module.moduleContext,
							R.layout.free_try_item, null);
					break;

				}

				// The holder's annotated fields are filled from the inflated row before its
				// listeners are attached, because registerListener uses btnRefresh and btnTry.
				if (viewType == ViewType.VIEW_TRY
						|| viewType == ViewType.VIEW_REFRESH) {
					holder = new TryHolder(this);
					ViewUtils.inject(holder, result);
					((TryHolder) holder).registerListener();
				} else {
					holder = new FreeHolder(this);
					ViewUtils.inject(holder, result);
					((FreeHolder) holder).registerListener();
				}

				result.setTag(holder);
			} else {
				result = convertView;
				holder = (BaseHolder) result.getTag();
			}

			updateView(position, holder);
			return result;
		}

		/**
		 * 更新View
		 * 
		 * @param position
		 *            位置
		 * @param holder
		 */
		private void updateView(int position, BaseHolder holder) {
			// On the empty path, the holder class is checked before the cast. This covers a row
			// that was recycled from a different type.
			if (EmptyUtil.isEmpty(module.freeArray)) {
				if (holder.getClass() == TryHolder.class) {
					TryHolder tryHolder = (TryHolder) holder;
					int tmp = getItemViewType(position);
					//此时应该是查询WiFi
					if (tmp == ViewType.VIEW_REFRESH) {
						tryHolder.ivWifiLogo
								.setBackgroundResource(R.drawable.query_nearby_free_wifi);
						tryHolder.tvWifiName.setText("点击查询免费WiFi");
						tryHolder.btnRefresh.setVisibility(View.VISIBLE);
						tryHolder.btnTry.setVisibility(View.GONE);
					} else if (tmp == ViewType.VIEW_TRY){
						tryHolder.ivWifiLogo
								.setBackgroundResource(R.drawable.nearby_no_free_wifi);
						tryHolder.tvWifiName.setText("附近没有免费WiFi");
						tryHolder.btnRefresh.setVisibility(View.GONE);
						tryHolder.btnTry.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Null entries are skipped, and a recycled row keeps whatever content it showed
				// last.
				BaseWifi baseWifi = module.freeArray.get(position);
				if (baseWifi == null) {
					return;
				}

				if (holder.getClass() != FreeHolder.class) {
					return;
				}

				if (ChinaNetManager.getInstance()
						.isChinaNet(baseWifi)) {
					chinaNetGetView(position, baseWifi, holder);
				} else {
					oriGetView(position, baseWifi, holder);
				}
			}
			if (!EmptyUtil.isEmpty(module.freeArray)) {
				BaseWifi baseWifi = module.freeArray.get(position);
				if (baseWifi == null) {
					return;
				}

				if (holder.getClass() != FreeHolder.class) {
					return;
				}

				if (ChinaNetManager.getInstance()
						.isChinaNet(baseWifi)) {
					chinaNetGetView(position, baseWifi, holder);
				} else {
					oriGetView(position, baseWifi, holder);
				}
			}
		}

		/**
		 * chinanet处理
		 * 
		 * @param position
		 *            位置
		 * @param baseWifi
		 *            wifi对象
		 * @param holder
		 */
		private void chinaNetGetView(int position, BaseWifi baseWifi,
				BaseHolder holder) {
			FreeHolder freeHolder = (FreeHolder) holder;
			freeHolder.setBaseWifi(baseWifi);
			// The ChinaNet icon depends on signal level, and the label is fixed rather than the
			// SSID.
			freeHolder.ivWifiLogo.setImageResource(getChinaNetLogoRes(baseWifi));
			
			freeHolder.tvWifiName.setText("中国电信");
			freeHolder.loFreeItem.setBackgroundResource(R.drawable.list_bg);
			// Each bind sets the right-hand picture's visibility, because rows are recycled
			// between ChinaNet and other networks.
			freeHolder.chinaNetRightPic.setVisibility(View.VISIBLE);
		}

		/**
		 * 原始wifi
		 * 
		 * @param position
		 *            位置
		 * @param baseWifi
		 *            wifi对象
		 * @param holder
		 */
		private void oriGetView(int position, BaseWifi baseWifi,
				BaseHolder holder) {
			FreeHolder freeHolder = (FreeHolder) holder;
			freeHolder.setBaseWifi(baseWifi);
			freeHolder.ivWifiLogo.setImageResource(getWifiLogoRes(baseWifi));
			freeHolder.loFreeItem.setBackgroundResource(R.drawable.list_bg);
			// A null SSID is shown as the text "null".
			freeHolder.tvWifiName.setText(EmptyUtil.orDefault(baseWifi.getSsid(), "null"));
			// INVISIBLE rather than GONE, so the row keeps the space of the ChinaNet picture and
			// other rows line up with it.
			freeHolder.chinaNetRightPic.setVisibility(View.INVISIBLE);
		}

		/**
		 * 获取chinanet资源id
		 * 
		 * @param baseWifi
		 *            wifi对象
		 * @return
		 */
		private int getChinaNetLogoRes(BaseWifi baseWifi) {
			if (baseWifi == null) {
				return R.drawable.iv_try_wifi;
			}

			// The drawable name is the prefix followed by the step number. A step of 2, for
			// example, gives siv_chinanet_wifi2, which is then resolved to a resource id by name.
			String resName = "siv_chinanet_wifi"
					+ WifiDevice.getSignalStep(baseWifi.getLevel(), 101,
							new int[]{0, 30, 50, 70, 100});
			return ResUtil.getDrawIdByName(resName);
		}

		/**
		 * 获取wifi资源id
		 * 
		 * @param baseWifi
		 *            wifi对象
		 * @return
		 */
		private int getWifiLogoRes(BaseWifi baseWifi) {
			if (baseWifi == null) {
				return R.drawable.iv_try_wifi;
			}

			String resName = "iv_open_wifi";
			// Only the exact class OpenWifi gets the open icon. Every other class, subclasses
			// included, uses the lock icon prefix.
			if (baseWifi.getClass() != OpenWifi.class) {
				resName = "iv_lock_wifi";
			}

			// The signal step is appended to the chosen prefix, so an open network at step 3
			// resolves iv_open_wifi3.
			resName += WifiDevice.getSignalStep(baseWifi.getLevel(), 101,
					new int[]{0, 30, 50, 70, 100});
			return ResUtil.getDrawIdByName(resName);
		}

		/**
		 * 视图类型
		 * 
		 */
		class ViewType {
			// 正常连接WiFi
			public static final int VIEW_NORMAL = 0;
			// 尝试Free WiFi
			public static final int VIEW_TRY = 1;
			// 重新查询内容
			public static final int VIEW_REFRESH = 2;

			/**
			 * Equal to the value returned by getViewTypeCount.
			 */
			public static final int VIEW_NUM = 3;
		}

		/**
		 * holder基类
		 * 
		 */
		static class BaseHolder {
			/**
			 * Holders use this to reach the adapter and, through it, the module.
			 */
			final FreeAdapter adapter;

			BaseHolder(FreeAdapter adapter) {
				this.adapter = adapter;
			}
		}

		/**
		 * 免费wifi显示view
		 * 
		 */
		static class FreeHolder extends BaseHolder implements OnClickListener {
			@ViewInject(R.id.rlWifiLogo)
			public RelativeLayout rlWifiLogo;
			@ViewInject(R.id.ivWifiLogo)
			public ImageView ivWifiLogo;
			@ViewInject(R.id.loFreeItem)
			public View loFreeItem;
			@ViewInject(R.id.tvWifiName)
			public TextView tvWifiName;
			@ViewInject(R.id.chinaNetRightPic)
			View chinaNetRightPic;

			/**
			 * Set again on every bind, so a recycled row points to the network it currently shows.
			 */
			private BaseWifi baseWifi;

			FreeHolder(FreeAdapter adapter) {
				super(adapter);
			}

			public void setBaseWifi(BaseWifi baseWifi) {
				this.baseWifi = baseWifi;
			}

			public void registerListener() {
			}

			@Override
			public void onClick(View view) {
			}
		}

		/**
		 * 尝试搜索及刷新view
		 * 
		 */
		static class TryHolder extends BaseHolder implements OnClickListener {
			@ViewInject(R.id.ivWifiLogo)
			ImageView ivWifiLogo;
			@ViewInject(R.id.tvWifiName)
			TextView tvWifiName;
			@ViewInject(R.id.btnTry)
			Button btnTry;
			@ViewInject(R.id.btnRefresh)
			RotateButton btnRefresh;

			TryHolder(FreeAdapter adapter) {
				super(adapter);
			}

			public void registerListener() {
				btnRefresh.setOnClickListener(TryHolder.this);
				btnTry.setOnClickListener(TryHolder.this);
				// Each new placeholder row replaces the module's rbRefresh with its own button.
				adapter.module.rbRefresh = btnRefresh;
			}

			@Override
			public void onClick(View view) {
				// Nothing is sent without a callback. btnRefresh sends the same MSG_QUERY_NETWORK
				// as queryNetwork, and btnTry sends MSG_TRY_LUCK.
				if (adapter.module.msgCallBack != null) {
					if (view.getId() == R.id.btnTry) {
						Message msg = new Message();
						msg.what = ConnectFragment.MSG_TRY_LUCK;
						adapter.module.msgCallBack.handleMsg(msg);
					} else if (view.getId() == R.id.btnRefresh) {
						Message msg = new Message();
						msg.what = ConnectFragment.MSG_QUERY_NETWORK;
						adapter.module.msgCallBack.handleMsg(msg);
					}
				}
			}
		}
	}
}
