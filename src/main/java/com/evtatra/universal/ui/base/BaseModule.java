package com.evtatra.universal.ui.base;

import android.content.Context;
import android.view.View;

/**
 * One part of a screen, working on its own view.
 */
public abstract class BaseModule {

    protected final Context moduleContext;
    protected final View moduleView;

    public BaseModule(Context context, View view) {
        moduleContext = context;
        moduleView = view;
    }

    public void init() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void unInit() {
    }
}
