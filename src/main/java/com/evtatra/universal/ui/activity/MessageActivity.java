/*
 * Fetches the account's messages through CommunicateFunction as a JSON array string. It lists them
 * with a SimpleAdapter, one row per message showing its title, description and time.
 */
package com.evtatra.universal.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.universal.ui.my.MyFragment;
import com.evtatra.universal.utils.CommunicateFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of the account named by the extra MyFragment.OPEN_ID, newest first as the servers give them.
 */
public class MessageActivity extends BaseV4Activity {

    /**
     * The order of KEYS matches the view ids given to SimpleAdapter: title maps to msg_title, desc
     * to msg_desc and time to msg_time.
     */
    private static final String[] KEYS = {"title", "desc", "time"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.try_luck_title)).setText(R.string.scr_message);
        List<Map<String, String>> rows = new ArrayList<>();
        String json = CommunicateFunction.GetInstance().GetEventMsgs(getIntent().getStringExtra(MyFragment.OPEN_ID));
        try {
            JSONArray messages = new JSONArray(json);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                Map<String, String> row = new HashMap<>();
                for (String key : KEYS) {
                    // optString returns an empty string for a missing key, so a message without,
                    // say, desc still gets a row with that text blank.
                    row.put(key, message.optString(key));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            // Any parse error empties the list. A malformed answer then shows no messages at all,
            // not the rows read before the error.
            rows.clear();
        }
        ((ListView) findViewById(R.id.lv_message)).setAdapter(new SimpleAdapter(this, rows, R.layout.message_item,
                KEYS, new int[]{R.id.msg_title, R.id.msg_desc, R.id.msg_time}));
    }
}
