/*
 * Opens a titled screen whose title comes from a TryLuckParam that the starting intent carries as
 * a serializable extra.
 */
package com.evtatra.universal.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evtatra.freepassword.R;
import com.evtatra.publics.wifi.b.a.BaseWifi;

import java.io.Serializable;
import java.util.List;

/** Trying the networks of a TryLuckParam. */
public class TryLuckActivity extends BaseV4Activity {

    /**
     * Key for that extra; whoever starts this activity must use it.
     */
    public static final String TRY_LUCK_PARAM = "try_luck_param";

    /** The screen's title and the networks to try. */
    public static class TryLuckParam implements Serializable {
        public String title;
        public List<BaseWifi> tryArray;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: the title is read on the next line with no null check.
        TryLuckParam param = (TryLuckParam) getIntent().getSerializableExtra(TRY_LUCK_PARAM);
        ((TextView) findViewById(R.id.try_luck_title)).setText(param.title);
    }
}
