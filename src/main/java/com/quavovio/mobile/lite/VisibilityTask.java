/*
 * Shows or hides the main screen's progress bar when run.
 */
package com.quavovio.mobile.lite;

import android.view.View;

final class VisibilityTask implements Runnable {
    final CCMA activity;
    final Boolean visible;

    VisibilityTask(CCMA activity, Boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public final void run() {
        // A null flag throws NullPointerException on unboxing; INVISIBLE keeps the bar's layout
        // space.
        activity.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
