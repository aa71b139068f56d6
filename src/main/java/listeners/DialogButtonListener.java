/*
 * Routes a dialog button press to one of three static CCML launches, picked by the mode fixed at
 * construction; the dialog and button index passed to onClick are ignored.
 */
package listeners;

import android.content.DialogInterface;

import com.quavovio.mobile.lite.CCML;

/**
 * Button handler for the start screen's dialogs: mode 0 is the OK after the microphone was
 * refused, 1 the Yes and 2 the No of the unlock offer.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    final CCML activity;

    public DialogButtonListener(CCML activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                CCML.launchMainNoUnlock(activity);
                break;
            case 1:
                CCML.showInterstitial(activity);
                break;
            // Every mode other than 0 and 1, not only 2, lands here, which is the same call
            // CancelListener makes when the offer is cancelled.
            default:
                CCML.launchAdCancelled(activity);
                break;
        }
    }
}
