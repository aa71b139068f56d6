/*
 * Handles main-screen dialog buttons by mode. The modes stop recording and exit, run a stored SQL
 * statement, do nothing, exit, or delete the current shot; the default queues a reload of list 0.
 * Mode 4 and the default then call onResume on the activity directly.
 */
package com.quavovio.mobile.lite;

import android.content.DialogInterface;

import com.jjoe64.graphview.series.DataPoint;

final class RecordingDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    final CCMA activity;

    public RecordingDialogClickListener(CCMA activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:// stop monitoring before exiting
                try {
                    // Clearing the flag ends the recording loop, and join waits for that thread,
                    // so the recorder is stopped only after the loop has finished.
                    if (activity.recordingActive.get()) {
                        activity.recordingActive.set(false);
                        try {
                            activity.recordThread.join();
                        } catch (InterruptedException e) {
                            CCMA.showMessage(activity, activity.getString(R.string.aberrortitle), e.getMessage());
                        }
                        activity.recordThread = null;
                        activity.audioRecord.stop();
                        activity.soundSeries.resetData(new DataPoint[0]);
                        CCMA.setSampleIndex(activity, 0);
                        CCMA.postTextView(activity, "", 1);
                        CCMA.postTextView(activity, activity.getString(R.string.bsm), 99);
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException from the recorder is shown, and the exit still goes
                    // ahead.
                    CCMA.showMessage(activity, activity.getString(R.string.aberrortitle), e.getMessage());
                }

                // clean up and end...
                activity.finish();
                // System.exit ends the whole process right after finish is requested.
                System.exit(0);
                break;
            case 1:// run the SQL statement held in the utt string resource
                CCMA.database.execSQL(activity.getString(R.string.utt));
                break;
            case 2:
                break;
            case 3:// exit
                activity.finish();
                System.exit(0);
                break;
            case 4:// delete the selected shot and renumber the ones after it
                // Example: with shots 1 to 5, deleting shot 3 removes it, then the next statement
                // renumbers 4 and 5 to 3 and 4, keeping the numbers contiguous.
                CCMA.database.execSQL("Delete from shotlist where ListID = " + CCMA.currentListId + " and Shot = " + activity.shotCount);
                CCMA.database.execSQL("update shotlist set Shot = Shot - 1 where ListID = " + CCMA.currentListId + " and Shot > " + activity.shotCount);
                activity.shotCount = CCMA.loadShotListStatic(activity, CCMA.currentListId);
                activity.shotCount--;
                activity.onResume();
                break;
            default:
                // List id 0 is queued for the reload that needsReload requests.
                CCMA.pendingListId = 0;
                CCMA.needsReload = true;
                activity.onResume();
                break;
        }
    }
}
