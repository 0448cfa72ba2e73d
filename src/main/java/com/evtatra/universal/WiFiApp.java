package com.evtatra.universal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evtatra.universal.utils.CommunicateFunction;

/**
 * The application: starts the native bridge and keeps the app-wide flags.
 */
public class WiFiApp extends Application {

    private static WiFiApp app;
    private static boolean occupyShowing;
    private static String connectedBssid;
    private static int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        occupyShowing = false;
        connectedBssid = null;
        resumedActivities = 0;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                resumedActivities++;
            }

            public void onActivityPaused(Activity activity) {
                resumedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        CommunicateFunction.Init(this);
    }

    /** The application context. */
    public static Context getContext() {
        return app;
    }

    /** True while an occupy dialog is up. */
    public static boolean isOccupyShowing() {
        return occupyShowing;
    }

    public static void setOccupyShowing(boolean showing) {
        occupyShowing = showing;
    }

    /** The bssid of the network the app last saw connected. */
    public static String getConnectedBssid() {
        return connectedBssid;
    }

    public static void setConnectedBssid(String bssid) {
        connectedBssid = bssid;
    }

    /** True while an activity of the app is in front. */
    public static boolean isForeground() {
        return resumedActivities > 0;
    }
}
