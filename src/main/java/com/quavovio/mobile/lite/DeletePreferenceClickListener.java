/*
 * Reacts to a preference click by mode. Mode 0 asks before deleting the chosen list entry, and any
 * other mode records the chosen list for a reload and closes the settings screen.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;

final class DeletePreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int mode;
    final CCSP activity;
    final ListPreference listPref;

    public DeletePreferenceClickListener(CCSP activity, ListPreference listPref, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.listPref = listPref;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0:// confirm deletion of the selected string
                // The value is read at click time and handed to the confirm handler, so a later
                // change of selection does not alter what is deleted; No only closes the dialog.
                String theString = listPref.getValue();
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirmStringDelete).setMessage(R.string.confirmStringDeleteText).setPositiveButton(R.string.confirmUpdateYes, new StoreShotClickListener(activity, 1, theString)).setNegativeButton(R.string.confirmUpdateNo, null).show();
                return true;
            default:// force a reload to catch any changes in lists
                // The list value must be an integer string, or parseInt throws
                // NumberFormatException; the id is set before the reload flag.
                CCMA.pendingListId = Integer.parseInt(listPref.getValue());
                CCMA.needsReload = true;
                activity.finish();
                return true;
        }
    }
}
