/*
 * Adds one audio sample to the live graph only while recording is on, so posts that arrive after a
 * stop add nothing.
 */
package com.quavovio.mobile.lite;

import com.jjoe64.graphview.series.DataPoint;

final class SamplePostTask implements Runnable {
    final CCMA activity;
    final int position;

    @Override
    public final void run() {
        if (activity.recordingActive.get()) {// check flag that we are not stopping
            // The sample is flipped around 127, so a position of 100 plots at 27; appendData
            // scrolls to the end and keeps at most 125 points.
            double y = 127 - position;
            CCMA.setSampleIndex(activity, CCMA.getSampleIndex(activity) + 1);
            activity.soundSeries.appendData(new DataPoint(CCMA.getSampleIndex(activity), y), true, 125);
        }
    }

    SamplePostTask(CCMA activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
