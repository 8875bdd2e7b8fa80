package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the TT ad SDK's manager: it makes the ad loader for an activity. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
