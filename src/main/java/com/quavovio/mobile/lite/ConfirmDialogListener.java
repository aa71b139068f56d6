/*
 * Handles a dialog button press by mode. Modes 0 and 1 only let the dialog close, and mode 2
 * resets two system info rows and closes the screen. Any other mode starts the database update.
 */
package com.quavovio.mobile.lite;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    final CCSP activity;

    public ConfirmDialogListener(CCSP activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (mode) {
            case 0:// message dialog
            case 1:// distance dialog
                break;
            case 2:// reset the system info flags and close
                CCMA.database.execSQL(" UPDATE systeminfo SET Value = 0 Where ID = 1 OR ID = 2;");
                activity.finish();
                break;

            default:// show progress dialog
                // The progress dialog is stored before the thread starts, because the update task
                // fetches and dismisses it when done; mode 3 selects that task's update branch.
                CCSP.setProgressDialog(activity, ProgressDialog.show(activity, activity.getString(R.string.confirmUpdate), activity.getString(R.string.confirmUpdateText), true, false));
                new Thread(new BackgroundTask(3, this)).start();
                break;
        }
    }
}
