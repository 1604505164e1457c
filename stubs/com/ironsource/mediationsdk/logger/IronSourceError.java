/* Stand-in for the ironSource mediation SDK (no ad network is reachable here): every load reports no fill. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final IronSourceError NO_FILL = new IronSourceError(509, "No ads to show");

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
