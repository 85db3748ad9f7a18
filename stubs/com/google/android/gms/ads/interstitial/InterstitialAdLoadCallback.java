// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback: an ad service is not
// rebuilt here; InterstitialAd.load always reports onAdLoaded.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
