// Stand-in for AndroidX core's ActivityCompat (androidx.core), written for this project: only the members
// the app calls.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    // The answer comes to the activity's onRequestPermissionsResult with requestCode.
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
