// Stand-in for the consent SDK's consent form (Play services consent), written for this project: only the members the app calls.
package t2;

import android.app.Activity;

public interface s_2 {
    /** Shows the form; dismissed hears when it closes. */
    void a(Activity activity, y2.c_2 dismissed);
}
