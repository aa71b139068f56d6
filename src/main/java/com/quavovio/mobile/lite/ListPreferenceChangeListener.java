/*
 * Stores a list preference's new value and sets its summary to the chosen entry, with extra work
 * by mode: 0 first refills the gun models on the CCSP for the new value, 1 prefixes the summary
 * with the debounce label, and 2 raises CCMA.needsReload. Every mode returns true.
 */
package com.quavovio.mobile.lite;

import android.preference.ListPreference;
import android.preference.Preference;

final class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	
	final ListPreference preference;
	public final int mode;
	final CCSP prefs;

	public ListPreferenceChangeListener(CCSP parent, ListPreference targetlist, int callMode)
	{
		this.mode=callMode;
		this.preference=targetlist;
		this.prefs=parent;	
		
	}
	
	
	
	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		switch(mode)
        {
		case 1://debounce setting
		     
		    // The value is set before getEntry is read, so the summary shows the newly chosen
		    // entry rather than the old one.
		    preference.setValue(newValue.toString());
		    preference.setSummary(prefs.getString(R.string.debounceprefix)+preference.getEntry().toString());
	    return true;
	
		case 2://flags a reload
			 
		    preference.setValue(newValue.toString());
		    preference.setSummary(preference.getEntry().toString());
		    CCMA.needsReload=true;
			return true;
			
		case 0:
        CCSP.populateGunModels(prefs, newValue.toString());
        preference.setValue(newValue.toString());
        preference.setSummary(preference.getEntry().toString());
        return true;
		default:
        preference.setValue(newValue.toString());
        preference.setSummary(preference.getEntry().toString());
        return true;
		}
        
        
	}

}
