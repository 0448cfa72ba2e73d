package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils' LogUtils.
 */
public class LogUtils {

    public static void d(String message) {
        Log.d("xUtils", message);
    }
}
