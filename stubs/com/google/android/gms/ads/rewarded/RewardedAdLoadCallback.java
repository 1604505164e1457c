/* Stand-in for the Google Mobile Ads SDK (no ad network is reachable here): every load reports no fill. */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
