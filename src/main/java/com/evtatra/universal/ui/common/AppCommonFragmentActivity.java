/*
 * Hosts one fragment, built from a class name the launching intent passes, in a single container.
 */
package com.evtatra.universal.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evtatra.freepassword.R;
import com.evtatra.universal.ui.base.BaseFragment;

/**
 * Shows the CommonFragment whose class name is in the extra EXTRA_FRAGMENT.
 */
public class AppCommonFragmentActivity extends FragmentActivity {

    public static final String EXTRA_FRAGMENT = "extra_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // After a restore the fragment manager recreates the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // Built by reflection from the name, so the extra must hold the full class name of a
            // fragment with a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(R.id.common_container, fragment).commit();
        }
    }

    /** A fragment that this activity can show. */
    public static abstract class CommonFragment extends BaseFragment {
    }
}
