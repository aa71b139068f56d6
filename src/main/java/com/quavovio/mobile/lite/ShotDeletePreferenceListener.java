/*
 * Asks for confirmation before deleting a shot identified by the current values of two list
 * preferences.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;

final class ShotDeletePreferenceListener implements Preference.OnPreferenceClickListener {
    final CCSP activity;
    final ListPreference typePref;
    final ListPreference valuePref;

    ShotDeletePreferenceListener(CCSP activity, ListPreference typePref, ListPreference valuePref) {
        this.activity = activity;
        this.typePref = typePref;
        this.valuePref = valuePref;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Both values are captured at click time and handed to DeleteShotDialogListener, which
        // deletes the shot and reloads the list on Yes; No only closes the dialog.
        String key = typePref.getValue();
        String value = valuePref.getValue();
        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirmShotDelete).setMessage(R.string.confirmShotDeleteText).setPositiveButton(R.string.confirmUpdateYes, new DeleteShotDialogListener(activity, key, value)).setNegativeButton(R.string.confirmUpdateNo, null).show();
        return true;
    }
}
