/*
 * Shows a loading dialog that hides itself after a set number of milliseconds unless it is hidden
 * or dismissed first. show() posts the timeOut runnable on a main-looper handler, and hide() and
 * dismiss() remove it, so a late time-out never fires on a closed dialog.
 */
package com.evtatra.universal.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.evtatra.freepassword.R;

/**
 * A spinner with 加载中…; once shown for the time-out without being hidden, onTimeOut() runs.
 */
public class WifiLoadingDailog extends Dialog {
    /**
     * The handler uses the main looper, so onTimeOut() runs on the UI thread whichever thread
     * called show().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            onTimeOut();
        }
    };
    private int timeOutMs;

    public WifiLoadingDailog(Activity activity) {
        super(activity, R.style.NiftyDialogStyle);
        setContentView(R.layout.loading_dialog);
    }

    public void setTimeOut(int ms) {
        timeOutMs = ms;
    }

    /** Hides the dialog. */
    protected void onTimeOut() {
        hide();
    }

    @Override
    public void show() {
        super.show();
        // Clearing a pending time-out first means a second show() restarts the clock instead of
        // leaving two pending.
        handler.removeCallbacks(timeOut);
        // A time-out of 0, the default, or less leaves the dialog up until it is closed.
        if (timeOutMs > 0) {
            handler.postDelayed(timeOut, timeOutMs);
        }
    }

    @Override
    public void hide() {
        handler.removeCallbacks(timeOut);
        super.hide();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeOut);
        super.dismiss();
    }
}
