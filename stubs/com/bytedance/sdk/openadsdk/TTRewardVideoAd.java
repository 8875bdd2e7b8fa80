package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

import adstub.PlaceholderAd;

/**
 * Stand-in for a TT rewarded video: showing it puts the placeholder ad up full screen and plays
 * through show, complete, verified reward and close on the main thread.
 */
public class TTRewardVideoAd {
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onAdClose();
    }

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final Dialog dialog = PlaceholderAd.show(activity, PlaceholderAd.view(activity));
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                mListener.onVideoComplete();
                mListener.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName(), 0, "");
                dialog.dismiss();
                mListener.onAdClose();
            }
        });
    }
}
