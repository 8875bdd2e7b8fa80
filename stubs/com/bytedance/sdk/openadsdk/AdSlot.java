/*
 * Each Builder setter writes into one AdSlot held by the Builder, and build returns that same
 * object, so building twice gives one shared slot.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for the TT ad SDK's ad request: the code id and, for rewarded videos, user and reward. */
public class AdSlot {
    private String mCodeId;
    private String mUserID;
    private String mRewardName;
    private int mRewardAmount;

    public String getCodeId() {
        return mCodeId;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    @Override
    public String toString() {
        return "code " + mCodeId + " user " + mUserID + " reward " + mRewardName + " x" + mRewardAmount;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setUserID(String userID) {
            mSlot.mUserID = userID;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            mSlot.mRewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            mSlot.mRewardAmount = rewardAmount;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
