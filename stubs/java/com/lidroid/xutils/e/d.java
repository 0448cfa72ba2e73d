package com.lidroid.xutils.e;

import android.util.Log;

/**
 * Stand-in for xUtils' LogUtils.
 */
public class d {

    public static void a(String message) {
        Log.d("xUtils", message);
    }
}
