// Stand-in for AppCompat's action bar (androidx.appcompat), written for this project: only the members
// the app calls.
package androidx.appcompat.app;

import android.view.View;

public class a1_2 {
    private final View toolbar;

    a1_2(View toolbar) {
        this.toolbar = toolbar;
    }

    // Hides the action bar.
    public void i() {
        toolbar.setVisibility(View.GONE);
    }
}
