// Stand-in for the consent SDK's consent information (Play services consent), written for this project: only the members the app calls.
package consent;

import android.app.Activity;

import consentrequest.RequestParameters;

/**
 * Status 2 (required) until a loaded form has been shown and dismissed, then 3 (obtained) for the
 * rest of the run.
 */
public final class ConsentInfo {
    static boolean obtained;

    public int getConsentStatus() {
        return obtained ? 3 : 2;
    }

    public boolean canShowAds() {
        return obtained;
    }

    /** No network here: the update always succeeds. */
    public void requestUpdate(Activity activity, RequestParameters params, y2.e_2 success, y2.d_2 failure) {
        success.b();
    }

    /** The same update, under the name the settings screen calls. */
    public void e(Activity activity, y2.f_2 params, y2.e_2 success, y2.d_2 failure) {
        requestUpdate(activity, params, success, failure);
    }
}
