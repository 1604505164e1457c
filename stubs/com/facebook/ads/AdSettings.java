/* Stand-in for the Audience Network SDK (no ad network is reachable here): every load reports no fill. */
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing in this stub; the real SDK registers the device for test ads.
     */
    public static void addTestDevice(String deviceId) {
    }
}
