// Stand-in for Google's User Messaging Platform ConsentForm: a consent service is not rebuilt
// here and no form is ever shown; only the dismissal listener is kept.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
