/*
 * Reacts to the choice of a shot string on the CCSP screen. It stores the choice, loads that
 * string's shots into the shot list, and resets the dependent entries. The shot picker is enabled
 * with a prompt, the delete-string and continue entries are titled with the chosen value and
 * enabled, and delete-shot gets its default title and summary and is disabled. Returning true lets
 * the list keep the value.
 */
package com.quavovio.mobile.lite;

import android.preference.ListPreference;
import android.preference.Preference;

final class ShotSelectionChangeListener implements Preference.OnPreferenceChangeListener {
	final ListPreference stringPreference;
	final ListPreference shotsPreference;
	final Preference deletePreference;
	final Preference deleteShotPreference;
	final Preference continuePreference;
	final CCSP prefs;
	
	ShotSelectionChangeListener(CCSP parent, ListPreference stringPref,ListPreference shotsPref, Preference deletePref,Preference deleteShotPref, Preference continuePref)
	{
		stringPreference=stringPref;
		shotsPreference=shotsPref;
		deletePreference=deletePref;
		deleteShotPreference=deleteShotPref;
		continuePreference=continuePref;
		prefs=parent;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		
        stringPreference.setValue(newValue.toString());
       
        // Shots are loaded before the summaries are set, and the string's summary comes from
        // getEntry after setValue, so it shows the new entry.
        CCSP.loadShotList(prefs, newValue.toString());
        
        shotsPreference.setEnabled(true);
        stringPreference.setSummary(stringPreference.getEntry().toString());
        shotsPreference.setSummary(prefs.getString(R.string.btnselshot));
        deletePreference.setTitle(prefs.getString(R.string.btndelstring)+" "+newValue.toString());
        deletePreference.setEnabled(true);
        deleteShotPreference.setTitle(prefs.getString(R.string.btndelshot));
        deleteShotPreference.setSummary(prefs.getString(R.string.selshot));
        deleteShotPreference.setEnabled(false);
        continuePreference.setTitle(prefs.getString(R.string.btncontstring)+" "+newValue.toString());
        continuePreference.setEnabled(true);
        								
        
		return true;
	}

}
