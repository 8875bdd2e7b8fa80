package com.qq.e.ads.rewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstub.PlaceholderAd;

/**
 * Stand-in for the GDT ad SDK's rewarded video: a load answers on the main thread with an ad valid
 * for 30 minutes, or with onError when there is no position id; showing it puts the placeholder ad
 * up full screen and plays through show, exposure, reward, complete and close.
 */
public class RewardVideoAD {
    public static final int ERROR_NO_AD = 5004;
    private static final long VALID_TIME = 30 * 60 * 1000;
    private final Context mContext;
    private final String mPosId;
    private final RewardVideoADListener mListener;
    private final Map<String, String> mExts = new HashMap<>();
    private boolean mShown;
    private long mExpireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        mContext = context;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        Log.i("RewardVideoAD", "load reward video " + mPosId);
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onError(new AdError(ERROR_NO_AD, "no ad for position " + mPosId));
                    return;
                }
                mShown = false;
                mExpireTimestamp = SystemClock.elapsedRealtime() + VALID_TIME;
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return mShown;
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    /** No bidding price: -1, as for an ad that was not bid on. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public Map<String, String> getExts() {
        return mExts;
    }

    public void showAD() {
        mShown = true;
        final Dialog dialog = PlaceholderAd.show(mContext, PlaceholderAd.view(mContext));
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                mListener.onADShow();
                mListener.onADExpose();
                mListener.onReward();
                mListener.onVideoComplete();
                dialog.dismiss();
                mListener.onADClose();
            }
        });
    }
}
