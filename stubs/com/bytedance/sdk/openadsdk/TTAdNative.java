package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import adstub.PlaceholderAd;

/**
 * Stand-in for the TT ad SDK's ad loader. Each load is logged under TTAdNative and answered on the
 * main thread with one placeholder ad, or with onError when the request has no code id.
 */
public class TTAdNative {
    public static final int ERROR_NO_CODE_ID = 40006;
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener extends CommonListener {
        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd("banner", slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd("interaction", slot, listener);
    }

    private void loadExpressAd(String kind, AdSlot slot, final NativeExpressAdListener listener) {
        load(kind, slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(mContext)));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        load("reward video", slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * The timeout argument is ignored here, so a splash load never times out in this stub. The TT
     * SDK, by contrast, reports a timeout to the listener when loading takes longer.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        load("splash", slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(mContext));
            }
        });
    }

    private void load(String kind, AdSlot slot, final CommonListener listener, final Runnable loaded) {
        Log.i("TTAdNative", "load " + kind + " " + slot);
        final boolean hasCodeId = !TextUtils.isEmpty(slot.getCodeId());
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (hasCodeId) {
                    loaded.run();
                } else {
                    listener.onError(ERROR_NO_CODE_ID, "no code id");
                }
            }
        });
    }
}
