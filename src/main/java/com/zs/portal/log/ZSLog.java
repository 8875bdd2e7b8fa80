/*
 * Writes error and debug messages to the Android log under one fixed tag, only while ZSConfig
 * reports debugging enabled.
 */
package com.zs.portal.log;

import android.util.Log;

import com.zs.portal.ZSConfig;

public final class ZSLog {

    public static void logError(String msg) {
        if (ZSConfig.getDebugEnable()) {
            Log.e("ZSSDK", "VERSION:v1.1.1 msg:" + msg);
        }
    }

    public static void logDebug(String msg) {
        if (ZSConfig.getDebugEnable()) {
            Log.d("ZSSDK", "VERSION:v1.1.1 msg:" + msg);
        }
    }
}
