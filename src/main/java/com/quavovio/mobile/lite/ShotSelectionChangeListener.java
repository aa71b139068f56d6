package com.quavovio.mobile.lite;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * When a shot list is chosen, loads it and updates the related buttons.
 */
final class ShotSelectionChangeListener implements Preference.OnPreferenceChangeListener {
	final ListPreference shotPreference;
	final ListPreference gunPreference;
	final Preference deletePreference;
	final Preference deleteShotPreference;
	final Preference continuePreference;
	final CCSP prefs;
	
	ShotSelectionChangeListener(CCSP parent, ListPreference listpref,ListPreference gunlist, Preference delpref,Preference delshotpref, Preference permpref)
	{
		shotPreference=listpref;
		gunPreference=gunlist;
		deletePreference=delpref;
		deleteShotPreference=delshotpref;
		continuePreference=permpref;
		prefs=parent;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference arg0, Object arg1) {
		
        // Set first so getEntry below reflects the new choice.
        shotPreference.setValue(arg1.toString());
       
        CCSP.loadShotList(prefs, arg1.toString());
        
        gunPreference.setEnabled(true);
        shotPreference.setSummary(shotPreference.getEntry().toString());
        gunPreference.setSummary(prefs.getString(R.string.btnselshot));
        deletePreference.setTitle(prefs.getString(R.string.btndelstring)+" "+arg1.toString());
        deletePreference.setEnabled(true);
        deleteShotPreference.setTitle(prefs.getString(R.string.btndelshot));
        deleteShotPreference.setSummary(prefs.getString(R.string.selshot));
        // Deleting a single shot stays disabled here while the list-level actions are enabled.
        deleteShotPreference.setEnabled(false);
        continuePreference.setTitle(prefs.getString(R.string.btncontstring)+" "+arg1.toString());
        continuePreference.setEnabled(true);
        								
        
		return true;
	}

}
