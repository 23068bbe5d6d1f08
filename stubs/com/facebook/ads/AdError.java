// Stand-in for Facebook Audience Network, which no registry here serves: only what this library calls.
package com.facebook.ads;

public class AdError {
    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int mErrorCode;

    /**
     * Takes only a code, whereas Audience Network's AdError is built from a code and a message.
     */
    public AdError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "AdError " + mErrorCode;
    }
}
