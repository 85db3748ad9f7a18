// Stand-in for the Google Mobile Ads SDK's AdError: an ad service is not rebuilt here; an error
// is a code and a message, reported when an interstitial is shown a second time.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
