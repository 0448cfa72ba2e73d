package com.evtatra.universal.widget;

import android.widget.Toast;

import com.evtatra.universal.WiFiApp;

/**
 * Short toasts on the application context.
 */
public class WiFiToast {

    public static void showShort(String text) {
        Toast.makeText(WiFiApp.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the title above the text. */
    public static void showShort(String title, String text) {
        showShort(title + "\n" + text);
    }
}
