// Stand-in for AppCompat's action bar (androidx.appcompat), written for this project: only the members
// the app calls.
package androidx.appcompat.app;

import android.view.View;

public class ActionBar {
    private final View toolbar;

    ActionBar(View toolbar) {
        this.toolbar = toolbar;
    }

    public void hide() {
        toolbar.setVisibility(View.GONE);
    }
}
