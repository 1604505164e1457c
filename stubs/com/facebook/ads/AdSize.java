/* Stand-in for the Audience Network SDK (no ad network is reachable here): every load reports no fill. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
