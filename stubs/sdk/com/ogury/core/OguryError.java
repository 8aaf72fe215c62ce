// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.core;

/** The error an ad listener gets in onAdError: a code and a message. */
public class OguryError extends Exception {
    /** Code of the error every load reports here: no ad is available. */
    public static final int NO_AD_AVAILABLE = 1;

    private final int errorCode;

    public OguryError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
