// Stand-in for the consent SDK's entry point under its obfuscated name (Play services consent), written for this project: only the members the app calls.
package t2;

import android.app.Activity;
import android.content.Context;

import consent.ConsentInfo;
import consent.ConsentPlatform;

public class f0_2 extends ConsentPlatform {

    public static f0_2 b(Context context) {
        return new f0_2();
    }

    public ConsentInfo c() {
        return getConsentInfo();
    }

    /** The platform shows the privacy options form itself. */
    public f0_2 d() {
        return this;
    }

    /** Shows the privacy options form, which reports dismissed with no error. */
    public void e(Activity activity, y2.c_2 dismissed) {
        dismissed.a(null);
    }
}
