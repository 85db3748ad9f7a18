// Stand-in for the Google Mobile Ads SDK's AdListener: an ad service is not rebuilt here; the
// blank AdView only ever reports a successful load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
