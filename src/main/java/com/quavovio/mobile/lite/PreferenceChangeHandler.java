/*
 * Applies a changed list preference by mode and returns true, so the framework also stores the new
 * value. Each mode writes the value and its entry label to the list. Mode 0 then flags a reload,
 * mode 1 refills the projectiles and resets their choice, and other modes enable the target as a
 * delete option for the chosen shot.
 */
package com.quavovio.mobile.lite;

import android.preference.ListPreference;
import android.preference.Preference;

final class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {
    public final int mode;
    final CCSP activity;
    final Preference targetPref;
    final ListPreference listPref;

    public PreferenceChangeHandler(CCSP activity, ListPreference listPref, Preference targetPref, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.listPref = listPref;
        this.targetPref = targetPref;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (mode) {
            case 0:// list selection
                // Setting the value first makes getEntry return the label of the new choice rather
                // than the old one.
                listPref.setValue(newValue.toString());
                listPref.setSummary("" + listPref.getEntry().toString());
                // The id comes from the target preference, which must be a ListPreference holding
                // an integer string.
                CCMA.pendingListId = Integer.parseInt(((ListPreference) targetPref).getValue());
                CCMA.needsReload = true;
                return true;
            case 1:// reload the projectiles for the new value and reset the projectile choice
                // The projectile list is refilled for the new value before its choice is reset to
                // the zero resource below.
                CCSP.populateProjectiles(activity, newValue.toString());
                listPref.setValue(newValue.toString());
                listPref.setSummary("" + listPref.getEntry().toString());
                ListPreference targetList = (ListPreference) targetPref;
                targetList.setSummary(activity.getString(R.string.projectileIDSelect));
                targetList.setValue(activity.getString(R.string.zero));
                return true;

            default:// shot selection enables the delete option
                listPref.setValue(newValue.toString());
                listPref.setSummary("" + listPref.getEntry().toString());
                targetPref.setTitle(activity.getString(R.string.mnuDeleteSelShot));
                targetPref.setSummary("" + listPref.getEntry().toString());
                targetPref.setEnabled(true);
                return true;
        }
    }
}
