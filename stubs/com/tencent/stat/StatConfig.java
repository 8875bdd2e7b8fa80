package com.tencent.stat;

import android.util.Log;

/** Stand-in for the Tencent analytics SDK's settings: the debug switch is logged under StatConfig. */
public class StatConfig {
    public static void setDebugEnable(boolean enable) {
        Log.i("StatConfig", "debug " + enable);
    }
}
