/*
 * Runs one of several jobs on whatever thread executes it, chosen by mode, with a payload whose
 * type depends on that mode. Mode 0 repeats the recording step until the shared recording flag is
 * cleared. Mode 1 opens a tour page, and mode 2 builds and shows the distance dialog. Any other
 * mode updates the database, then dismisses the progress dialog stored by ConfirmDialogListener
 * and closes the settings screen.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

final class BackgroundTask implements Runnable {
    public final int mode;
    final Object payload;

    public BackgroundTask(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override// control background thread...
    public final void run() {
        // The payload casts below throw ClassCastException if a caller pairs a mode with the wrong
        // payload type.
        switch (mode) {
            case 0:// recording loop, runs while recording is active
                RecordToggleListener listener = (RecordToggleListener) payload;
                // The flag is read again after each step, so clearing it from another thread ends
                // the loop once the current step returns.
                while (listener.activity.recordingActive.get()) {
                    CCMA.recordLoop(listener.activity);
                }
                break;

            case 1:
                ShotAnimationClickListener shotAnim = (ShotAnimationClickListener) payload;
                CCMA.showTourPage(shotAnim.activity, shotAnim.index);
                break;
            case 2:// show distance dialog
                CCSP activity = (CCSP) payload;
                LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.distance, activity.findViewById(R.id.layout_root));
                new AlertDialog.Builder(activity).setView(layout).setTitle(R.string.distanceMeasureTitle).setCancelable(true).setNeutralButton(android.R.string.ok, new ConfirmDialogListener(activity, 1)).show();
                break;
            default:// update the database, then dismiss the progress dialog
                ConfirmDialogListener confirmListener = (ConfirmDialogListener) payload;
                CCSP.updateDatabase(confirmListener.activity);
                CCSP settingsActivity = confirmListener.activity;
                CCSP.getProgressDialog(settingsActivity).dismiss();
                CCMA.databaseUpdated = true;
                CCMA.databaseCreated = false;
                settingsActivity.finish();
                break;
        }
    }
}
