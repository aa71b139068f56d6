/*
 * Shows a cancelable dialog with the given title and message when run; its OK button uses listener
 * mode 0, which only lets the dialog close.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;

final class MessageDialogTask implements Runnable {
    final CCSP activity;
    final String title;
    final String message;

    @Override
    public final void run() {
        new AlertDialog.Builder(activity).setMessage(message).setTitle(title).setCancelable(true).setNeutralButton(android.R.string.ok, new ConfirmDialogListener(activity, 0)).show();
    }

    MessageDialogTask(CCSP activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }
}
