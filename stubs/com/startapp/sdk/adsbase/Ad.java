/* Stand-in for the StartApp SDK (no ad network is reachable here): every load reports no fill. */
package com.startapp.sdk.adsbase;

public class Ad {
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
