/*
 * Updates linked preferences when a list choice changes, returning true so the new value is also
 * stored. Mode 0 ties an edit field to the chosen value, and other modes refresh the summaries and
 * flag a list reload.
 */
package com.quavovio.mobile.lite;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    public final int mode;
    final ListPreference unitPref;
    final EditTextPreference editPref;
    final ListPreference typePref;

    public SettingsChangeListener(ListPreference typePref, EditTextPreference editPref, ListPreference unitPref, int mode) {
        this.mode = mode;
        this.typePref = typePref;
        this.editPref = editPref;
        this.unitPref = unitPref;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 0:// a positive value fixes the edit preference to that value and disables it
                typePref.setValue(newValue.toString());
                typePref.setSummary(typePref.getEntry().toString());
                // Example: choosing "1.5" disables the field and sets its text to "1.5" and its
                // summary to "1.5" plus the unit entry; choosing "0" enables it again. A
                // non-numeric value makes parseDouble throw.
                if (Double.parseDouble(newValue.toString()) > 0) {
                    editPref.setEnabled(false);
                    editPref.setSummary(typePref.getValue().toString() + " " + unitPref.getEntry().toString());
                    editPref.setText(typePref.getValue().toString());
                } else {
                    editPref.setEnabled(true);
                }
                return true;

            default:// updates the summaries and flags the list for reload
                typePref.setValue(newValue.toString());
                typePref.setSummary(typePref.getEntry().toString());
                editPref.setSummary(editPref.getText().toString() + " " + typePref.getEntry().toString());
                // In this mode the third preference supplies the list id, which must be an integer
                // string.
                CCMA.pendingListId = Integer.parseInt(unitPref.getValue());
                CCMA.needsReload = true;
                return true;
        }
    }
}
