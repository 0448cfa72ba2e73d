/*
 * Keeps the list of locked networks behind a ListView and a title showing their count. The
 * anonymous adapter reads the lockArray field on every call, so setLockArray only has to swap the
 * field and call update, which rewrites the count, refreshes the rows and resizes the list. Taps
 * and long presses turn into messages to the BaseModule callback; init must run before
 * setLockArray, since update uses the views it finds.
 */
package com.evtatra.universal.ui.connect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.a.WifiDevice;
import com.evtatra.publics.wifi.b.a.BaseWifi;
import com.evtatra.universal.ui.base.BaseModule;
import com.evtatra.universal.ui.dialog.NiftyDialogBuilder;
import com.evtatra.universal.utils.ListViewUtil;
import com.evtatra.universal.utils.ResUtil;
import com.evtatra.universal.widget.dialog.LongClickDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of locked networks, under a title with their count.
 */
public class LModule extends BaseModule {

    private final NiftyDialogBuilder dialogBuilder;
    /**
     * Starts empty so the update in init shows a count of 0.
     */
    private List<BaseWifi> lockArray = new ArrayList<BaseWifi>();
    private TextView tvLock;
    private ListView lvLock;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return lockArray.size();
        }

        @Override
        public Object getItem(int position) {
            return lockArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the list hands one in, else inflates free_item.
            View row = convertView != null ? convertView : View.inflate(moduleContext, R.layout.free_item, null);
            // The icon is iv_lock_wifi followed by the step getSignalStep picks for the level from
            // 101 and the bounds 0, 30, 50, 70, 100; each possible step needs a drawable of that
            // name.
            BaseWifi wifi = lockArray.get(position);
            ((ImageView) row.findViewById(R.id.ivWifiLogo)).setImageResource(ResUtil.getDrawIdByName(
                    "iv_lock_wifi" + WifiDevice.getSignalStep(wifi.getLevel(), 101, new int[]{0, 30, 50, 70, 100})));
            ((TextView) row.findViewById(R.id.tvWifiName)).setText(wifi.getSsid());
            return row;
        }
    };

    public LModule(Context context, View view, NiftyDialogBuilder dialogBuilder) {
        super(context, view);
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void init() {
        tvLock = (TextView) moduleView.findViewById(R.id.tvLock);
        lvLock = (ListView) moduleView.findViewById(R.id.lvLock);
        lvLock.setAdapter(adapter);
        lvLock.setOnItemClickListener((parent, view, position, id) ->
                send(ConnectFragment.MSG_CONNECT_LOCK_WIFI, lockArray.get(position)));
        // The first action of the dialog does nothing, the second asks for details and the third
        // connects, as a tap does.
        lvLock.setOnItemLongClickListener((parent, view, position, id) -> {
            final BaseWifi wifi = lockArray.get(position);
            new LongClickDialog(moduleContext, wifi.getSsid(), LongClickDialog.WIFI_TYPE.LOCK_WIFI, wifi,
                    new LongClickDialog.OnCustomDialogListener() {
                        @Override
                        public void first() {
                        }

                        @Override
                        public void second() {
                            send(ConnectFragment.MSG_CONNECT_DETAIL_WIFI, wifi);
                        }

                        @Override
                        public void third() {
                            send(ConnectFragment.MSG_CONNECT_LOCK_WIFI, wifi);
                        }
                    }).show();
            // true consumes the long press, so the item click does not also fire.
            return true;
        });
        update();
    }

    /** A null list shows as empty. */
    public void setLockArray(List<BaseWifi> array) {
        // A non-null list is kept by reference, not copied, so getLockArray returns the caller's
        // own list.
        lockArray = array == null ? new ArrayList<BaseWifi>() : array;
        update();
    }

    public List<BaseWifi> getLockArray() {
        return lockArray;
    }

    private void update() {
        tvLock.setText(String.format(moduleContext.getString(R.string.format_lock_wifi), lockArray.size()));
        adapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged so it works on the new rows.
        ListViewUtil.setListViewHeightBasedOnChildren(lvLock);
    }
}
