package com.zs.portal;

/** Settings of the cross-promotion SDK: the debug switch that ZSLog reads. */
public class ZSConfig {
    private static boolean sDebugEnable = false;

    public static void setDebugEnable(boolean enable) {
        sDebugEnable = enable;
    }

    public static boolean getDebugEnable() {
        return sDebugEnable;
    }
}
