/* Stand-in for the Audience Network SDK (no ad network is reachable here): every load reports no fill. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
