// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: an ad service is not
// rebuilt here; InterstitialAd.show reports shown, impression and then dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
