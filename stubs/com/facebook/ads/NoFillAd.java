/* Stand-in for the Audience Network SDK (no ad network is reachable here): every load reports no fill. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * What every ad of this stand-in shares: a load posts the no-fill error to the main thread and
 * nothing is ever loaded.
 */
abstract class NoFillAd implements Ad {
    AdListener listener;

    public void loadAd() {
        final AdListener current = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current != null)
                current.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
