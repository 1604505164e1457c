/* Stand-in for the StartApp SDK (no ad network is reachable here): every load reports no fill. */
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Starts loading when made, and fails with no fill.
 */
public class Banner extends FrameLayout {
    public Banner(Activity activity, BannerListener listener) {
        super(activity);
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
    }
}
