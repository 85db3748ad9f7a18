// Stand-in for the Google Mobile Ads SDK's LoadAdError: an ad service is not rebuilt here and
// every load succeeds, so this error type is never delivered.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
