package com.tencent.stat;

import android.app.Application;
import android.util.Log;

/** Stand-in for the Tencent analytics SDK: it sends nothing; the registration is logged under StatService. */
public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.i("StatService", "registerActivityLifecycleCallbacks " + application.getPackageName());
    }
}
