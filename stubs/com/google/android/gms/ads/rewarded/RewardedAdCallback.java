/* Stand-in for the Google Mobile Ads SDK (no ad network is reachable here): every load reports no fill. */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public abstract void onUserEarnedReward(RewardItem rewardItem);
}
