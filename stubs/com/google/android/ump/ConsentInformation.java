// Stand-in for the consent SDK's consent information (Google User Messaging Platform), written for this project: only the members the app calls.
package com.google.android.ump;

import android.app.Activity;

/**
 * Status 2 (required) until a loaded form has been shown and dismissed, then 3 (obtained) for the
 * rest of the run.
 */
public final class ConsentInformation {
    static boolean obtained;

    public int getConsentStatus() {
        return obtained ? 3 : 2;
    }

    public boolean canRequestAds() {
        return obtained;
    }

    /** No network here: the update always succeeds. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        success.onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
