// Stand-in for AppCompat's Toolbar (androidx.appcompat), written for this project: only the members the
// app calls.
package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

public class Toolbar extends FrameLayout {
    public Toolbar(Context context) {
        super(context);
    }

    // Shows the activity's options menu as a popup; a chosen item goes to onOptionsItemSelected.
    public void showOverflowMenu() {
        Activity activity = (Activity) getContext();
        PopupMenu popup = new PopupMenu(activity, this);
        activity.onPrepareOptionsMenu(popup.getMenu());
        popup.setOnMenuItemClickListener(activity::onOptionsItemSelected);
        popup.show();
    }
}
