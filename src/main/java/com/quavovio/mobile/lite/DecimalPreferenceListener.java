package com.quavovio.mobile.lite;

import android.preference.EditTextPreference;
import android.preference.Preference;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Rewrites a decimal text preference with three decimal places. Every mode behaves the same.
 */
final class DecimalPreferenceListener implements Preference.OnPreferenceChangeListener {
   	final EditTextPreference textPreference;
   	public final int mode;
	
	public DecimalPreferenceListener(EditTextPreference textField, int mode)
	{
		this.mode=mode;
		textPreference=textField;
	}
	
	// returns false: the formatted value is set here instead of the raw input
	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		NumberFormat nformat = null;
		// Input that is no number, such as a cleared field, is refused and the stored value kept.
		try
		{
			Double.parseDouble(newValue.toString().replace(",","."));
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		switch(mode)
        {
		case 0: 
        	String decimalFormat = "0.000";
        	nformat = new DecimalFormat(decimalFormat);             
                            
        	// The comma is replaced before parsing, so "1,5" and "1.5" both parse as 1.5.
        	textPreference.setSummary(nformat.format(Double.parseDouble(newValue.toString().replace(",","."))).toString());
        	textPreference.setText(nformat.format(Double.parseDouble(newValue.toString().replace(",","."))).toString());
        	return false;
	
		case 1:
		default:
                                       
            nformat = new DecimalFormat("0.000");                          
                            
            textPreference.setSummary(nformat.format(Double.parseDouble(newValue.toString().replace(",","."))).toString());
            textPreference.setText(nformat.format(Double.parseDouble(newValue.toString().replace(",","."))).toString());
            return false;
		}
	}

}
