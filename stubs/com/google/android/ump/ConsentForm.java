// Stand-in for the consent SDK's consent form (Google User Messaging Platform), written for this project: only the members the app calls.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    /** Shows the form; dismissed hears when it closes. */
    void show(Activity activity, OnConsentFormDismissedListener dismissed);

    interface OnConsentFormDismissedListener {
        /** error is null when the form closed without error. */
        void onConsentFormDismissed(FormError error);
    }
}
