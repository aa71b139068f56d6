/*
 * Dialog cancel handler bound to one CCML instance; onCancel ignores which dialog fired and hands
 * the activity to CCML.launchAdCancelled.
 */
package listeners;

import android.content.DialogInterface;

import com.quavovio.mobile.lite.CCML;

/**
 * A cancelled unlock offer starts the main screen without unlock, as its No button does.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    final CCML activity;

    public CancelListener(CCML activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        CCML.launchAdCancelled(activity);
    }
}
