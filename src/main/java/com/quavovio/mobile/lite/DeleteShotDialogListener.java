/*
 * On confirmation, deletes the shot named by the stored key and value, then reloads the shot list
 * for that key so the deleted shot no longer appears.
 */
package com.quavovio.mobile.lite;

import android.content.DialogInterface;

final class DeleteShotDialogListener implements DialogInterface.OnClickListener {
    final CCSP activity;
    final String key;
    final String value;

    DeleteShotDialogListener(CCSP activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CCSP.deleteShot(activity, key, value);
        CCSP.loadShotList(activity, key);
    }
}
