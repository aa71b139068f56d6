// Stand-in for AppCompat's permission helpers (androidx.appcompat/core), written for this project: only
// the members the app calls.
package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Context;

public class m0_2 {
    // 0 when the microphone permission is granted, -1 when not.
    public static int d(Context context) {
        return context.checkSelfPermission("android.permission.RECORD_AUDIO");
    }

    // Asks for the permissions with request code 1.
    public static void u(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
