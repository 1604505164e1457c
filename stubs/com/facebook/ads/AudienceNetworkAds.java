/* Stand-in for the Audience Network SDK (no ad network is reachable here): every load reports no fill. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
