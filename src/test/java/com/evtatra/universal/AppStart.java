package com.evtatra.universal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtatra.universal.core.controller.SPController;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app from a launcher screen (-Dstart=MainActivityUI or MainActivity) and prints the texts it shows.
 * Run by the README's start commands, not by the test run.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        String checkUrl = System.getProperty("check_url");
        if (checkUrl != null) {
            SPController.getInstance().putValue("check_url", checkUrl);
        }
        String name = System.getProperty("start", "MainActivityUI");
        Class<? extends Activity> type = Class.forName("com.evtatra.universal.ui." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        settle();
        System.out.println("== " + name);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group instanceof android.widget.ViewAnimator) {
                print(((android.widget.ViewAnimator) group).getCurrentView());
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
