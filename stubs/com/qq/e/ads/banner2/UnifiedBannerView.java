package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstub.PlaceholderAd;

/**
 * Stand-in for the GDT ad SDK's banner view: a load puts the placeholder ad in it and reports
 * receive and exposure on the main thread; with no position id it reports no ad.
 */
public class UnifiedBannerView extends FrameLayout {
    public static final int ERROR_NO_AD = 5004;
    private final String mPosId;
    private final UnifiedBannerADListener mListener;
    private final Map<String, Object> mExt = new HashMap<>();

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
    }

    public void setRefresh(int seconds) {
        Log.i("UnifiedBannerView", "refresh " + seconds);
    }

    public void loadAD() {
        Log.i("UnifiedBannerView", "load banner " + mPosId);
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    mListener.onNoAD(new AdError(ERROR_NO_AD, "no ad for position " + mPosId));
                    return;
                }
                removeAllViews();
                addView(PlaceholderAd.view(getContext()));
                mListener.onADReceive();
                mListener.onADExposure();
            }
        });
    }

    public Map<String, Object> getExt() {
        return mExt;
    }
}
