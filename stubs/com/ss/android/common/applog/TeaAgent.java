package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

/** Stand-in for the TT analytics SDK: page pauses and resumes are logged under TeaAgent. */
public class TeaAgent {
    public static void onResume(Context context) {
        Log.i("TeaAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("TeaAgent", "onPause " + context.getClass().getName());
    }
}
