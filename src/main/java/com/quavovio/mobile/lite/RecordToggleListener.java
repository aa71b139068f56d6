package com.quavovio.mobile.lite;

import android.media.AudioRecord;
import android.view.View;
import android.widget.TextView;

import com.jjoe64.graphview.series.DataPoint;

final class RecordToggleListener implements View.OnClickListener {
    final CCMA activity;
    final TextView buttonView;
    final TextView statusView;

    RecordToggleListener(CCMA activity, TextView statusView, TextView buttonView) {
        this.activity = activity;
        this.statusView = statusView;
        this.buttonView = buttonView;
    }

    @Override
    public final void onClick(View view) {
        // Exits at once when recording is off. Otherwise it blocks this thread until shot
        // processing ends.
        do {
        } while (activity.recordingActive.get() && activity.shotInProgress.get());// spin while a shot is still being processed
        // START button toggle
        if (!activity.recordingActive.get()) {// recording not active
            // The flag is set before the thread is built, so the recording loop sees it as soon as
            // it runs; it is cleared again when the recorder can't start.
            activity.recordingActive.set(true);
            activity.recordThread = new Thread(new BackgroundTask(0, this), "AudioRecorder Thread");// create a new thread to actually do audio monitoring.
            if (activity.audioRecord == null) {
                activity.recordingActive.set(false);
                CCMA.showMessage(activity, activity.getString(R.string.aberrortitle), "recorder is null!!");
            }
            // check audio recorder is in an appropriate state to record
            else if (activity.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                statusView.setText("" + activity.getString(R.string.labelMonitoringAt) + activity.recorderSampleRate + activity.getString(R.string.labelHz));
                buttonView.setText(activity.getString(R.string.icon_microphone_off));
                CCMA.startRecording(activity);// start monitoring
            } else {
                activity.recordingActive.set(false);
                CCMA.showMessage(activity, activity.getString(R.string.aberrortitle), "onClick: " + activity.audioRecord.getState());
            }
        } else {// recording was active, stop it
            // The recording loop ends on its own once it sees the cleared flag; this path does not
            // wait for it.
            activity.recordingActive.set(false);
            activity.recordThread = null;
            activity.audioRecord.stop();
            // The series is cleared and the index reset so the next session starts plotting at 1.
            activity.soundSeries.resetData(new DataPoint[0]);
            CCMA.setSampleIndex(activity, 0);
            buttonView.setText(activity.getString(R.string.icon_microphone));
            statusView.setText("");
        }
    }
}
