/*
 * Keeps a linked list preference and text preference on the CCSP screen in step, picking its work
 * by mode. Some modes copy the chosen list entry into the text field, others show the typed number
 * followed by the list entry as its unit, and mode 3 checks a distance against the list value
 * before accepting it. The two constructors set the same fields and differ only in argument order.
 */
package com.quavovio.mobile.lite;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import java.text.DecimalFormat;
import java.text.NumberFormat;

final class PreferenceFormatListener implements Preference.OnPreferenceChangeListener {
	/**
	 * Every mode reads both preferences, so neither may be null.
	 */
	final ListPreference listPreference;
	final EditTextPreference textPreference;
	final CCSP prefs;
	public final int mode;
	
	public PreferenceFormatListener(CCSP parent, ListPreference list, EditTextPreference text,int callMode)
	{
		this.mode=callMode;
		listPreference=list;
		textPreference=text;
		prefs=parent;
	}
	public PreferenceFormatListener(CCSP parent, EditTextPreference text, ListPreference list,int callMode)
	{
		this.mode=callMode;
		textPreference=text;
		listPreference=list;
		prefs=parent;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// The number fields (modes 2 to 5 and 8) refuse input that is no number, such as a
		// cleared field, so the stored value stays; a decimal comma counts as a point.
		if ((mode >= 2 && mode <= 5) || mode == 8)
		{
			try
			{
				Double.parseDouble(newValue.toString().replace(",","."));
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}
		switch(mode)
        {
		case 0:
			 // newValue must parse as an integer, or Integer.valueOf throws NumberFormatException.
			 CCSP.loadPelletWeight(prefs,Integer.valueOf(newValue.toString()));
			 // The value is set before getEntry is read, so both summaries and the text show the
			 // new entry, with line breaks turned into spaces.
			 listPreference.setValue(newValue.toString());
			 listPreference.setSummary(listPreference.getEntry().toString().replace("\n", " "));
			 textPreference.setSummary(listPreference.getEntry().toString().replace("\n", " "));
			 textPreference.setText(listPreference.getEntry().toString().replace("\n", " "));
	            return true;
		// Copies the chosen entry into both preferences, keeping any line breaks that mode 0
		// replaces.
		case 7:
			listPreference.setValue(newValue.toString());
            listPreference.setSummary(listPreference.getEntry().toString());
            textPreference.setText(listPreference.getEntry().toString());
            textPreference.setSummary(listPreference.getEntry().toString());
           
			return true;
		case 6:
			
			 listPreference.setValue(newValue.toString());
             listPreference.setSummary(listPreference.getEntry().toString());
             textPreference.setSummary(listPreference.getEntry().toString());
             textPreference.setText(listPreference.getEntry().toString());
             CCSP.populateGunModels(prefs, newValue.toString());
           
			return true;
		case 5:
            // Cases 4 and 5 only update the summary. Returning true lets the preference store
            // newValue itself.
            textPreference.setSummary(newValue.toString() + " " +listPreference.getEntry().toString()); 
            
            return true;
		case 4:
            
            textPreference.setSummary(newValue.toString() + " " +listPreference.getEntry().toString());            
            return true;
		case 3:
			//target distance must be at least five times the list value
			 Double minimum = Double.parseDouble(listPreference.getValue().toString())*5;
	            
	            // With a list value of 10 the minimum is 50: an input of 45 shows an error naming
	            // 50 and the unit and returns false, keeping the old value, while 60 passes.
	            if(Double.parseDouble(newValue.toString().replace(",","."))<minimum)
	            {
	                int prompt= (int)Math.round(minimum);
	                CCSP.showError(prefs,                        
	                        prefs.getString(R.string.aberrortitle), "Target distance cannot be less than "+ prompt + " "+listPreference.getEntry().toString());
	                return false;
	            }
	            else
	            {
	                // The summary shows the raw input, so 60,5 keeps its comma there.
	                textPreference.setSummary(newValue.toString() + " " +listPreference.getEntry().toString());
	            }

	       
	            return true;
       
		case 2:
            // The parsed number is written back by hand and false returned, so the stored text is
            // the normalized form: input 1,50 is stored and shown as 1.5.
            textPreference.setSummary(Double.parseDouble(newValue.toString().replace(",",".")) + " " + listPreference.getEntry().toString());
                    	 
                    	 textPreference.setText(""+Double.parseDouble(newValue.toString().replace(",",".")));
    		return false;
    		
		case 1:
                     listPreference.setValue(newValue.toString());
                     listPreference.setSummary(listPreference.getEntry().toString());
                     NumberFormat nformat=new DecimalFormat("0.000");                          
                    
                      // A positive list value locks the text field and fills it to three decimals,
                      // e.g. 0.5 becomes 0.500; zero or less unlocks it and keeps its text. The
                      // summary then mirrors whatever text the field holds.
                      if(Double.parseDouble(newValue.toString())>0)
                      {
                         textPreference.setEnabled(false);
                         // DecimalFormat uses the default locale's separator, so a comma in its
                         // output is turned back into a point.
                         textPreference.setText(nformat.format(Double.parseDouble(newValue.toString())).toString().replace(",","."));
                      }
                      else
                      {
                          textPreference.setEnabled(true);
                      }
                      textPreference.setSummary(textPreference.getText());
               
			return true;
		default:
	        
            // Other modes store the raw input as text and show it with the list entry as its unit.
            textPreference.setText(newValue.toString());
            textPreference.setSummary(newValue.toString() + " " + listPreference.getEntry().toString());
        
            return true;
        }
	}

}
