/*
 * Button handler whose mode decides the action. Mode 0 opens the main screen's options menu, and
 * any other mode asks the user to confirm a database update.
 */
package com.quavovio.mobile.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

final class MenuOrUpdateClickListener implements View.OnClickListener {
    public final int mode;
    final Activity activity;

    public MenuOrUpdateClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The stored activity must be a CCMA in mode 0 and a CCSP otherwise, or the cast throws.
        switch (mode) {
            case 0:// menu button
                ((CCMA) activity).openOptionsMenu();
                return;
            default:// confirm the update
                CCSP activity = (CCSP) this.activity;
                // Yes passes mode 3, which reaches the update branch of ConfirmDialogListener.
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirmUpdate).setMessage(R.string.confirmUpdateText).setPositiveButton(R.string.confirmUpdateYes, new ConfirmDialogListener(activity, 3)).setNegativeButton(R.string.confirmUpdateNo, null).show();
                return;
        }
    }
}
