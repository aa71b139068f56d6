// Stand-in for AndroidX core's ContextCompat (androidx.core), written for this project: only the members
// the app calls.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    // PERMISSION_GRANTED (0) when the permission is granted, PERMISSION_DENIED (-1) when not.
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
