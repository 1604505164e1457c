/* Stand-in for the StartApp SDK (no ad network is reachable here): every load reports no fill. */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }

    public static void setTestAdsEnabled(boolean enabled) {
    }
}
