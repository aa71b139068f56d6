// Stand-in for the consent SDK's entry point (Play services consent), written for this project: only the members the app calls.
package consent;

import android.content.Context;

/**
 * No network here: the consent form always loads, and showing and dismissing it obtains consent
 * for the rest of the run.
 */
public class ConsentPlatform {

    public static ConsentPlatform get(Context context) {
        return new ConsentPlatform();
    }

    public ConsentInfo getConsentInfo() {
        return new ConsentInfo();
    }

    /** The platform loads the form itself. */
    public ConsentPlatform getFormLoader() {
        return this;
    }

    public void loadForm(y2.i_2 loaded, y2.h_2 failed) {
        loaded.b((activity, dismissed) -> {
            ConsentInfo.obtained = true;
            dismissed.a(null);
        });
    }
}
