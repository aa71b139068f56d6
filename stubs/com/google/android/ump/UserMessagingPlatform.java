// Stand-in for the consent SDK's entry point (Google User Messaging Platform), written for this project: only the members the app calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * No network here: the consent form always loads, and showing and dismissing it obtains consent
 * for the rest of the run.
 */
public final class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener loaded, OnConsentFormLoadFailureListener failed) {
        loaded.onConsentFormLoadSuccess((activity, dismissed) -> {
            ConsentInformation.obtained = true;
            dismissed.onConsentFormDismissed(null);
        });
    }

    /** Shows the privacy options form, which reports dismissed with no error. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener dismissed) {
        dismissed.onConsentFormDismissed(null);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
