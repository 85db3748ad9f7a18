// Stand-in for the Google Mobile Ads SDK's AdError: an ad service is not rebuilt here; every ad
// shows, so no error is ever reported and the type only has to exist for the callbacks.
package com.google.android.gms.ads;

public class AdError {
}
