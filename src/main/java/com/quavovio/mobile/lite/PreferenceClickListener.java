/*
 * Handles clicks on settings entries by mode: 2 sets CCMA.tourPending and finishes the CCSP
 * screen, 1 posts a handler action on it, 0 requests a consent-information update, and any other
 * mode asks for confirmation before making a new database. Each click returns true, marking it
 * handled.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.preference.Preference;

import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
	public final int mode;
	final CCSP prefs;
	
	public PreferenceClickListener(CCSP target, int type)
	{
		this.mode=type;
		
		prefs=target;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference pref) {
		
		switch(mode)
        {
		case 2://tour
			
			CCMA.tourPending=true;
			prefs.finish();
			
			return true;
		case 1: //cache
			CCSP.postHandlerAction(prefs);	        
	        return true;
        case 0:
        	// Default parameters; the result goes to a ConsentCallback in mode 3, whose non-zero
        	// branch reads prefs from this listener and opens the privacy options form.
        	ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        	ConsentRequestParameters params = builder.build();
          
          UserMessagingPlatform.getConsentInformation(prefs)
              .requestConsentInfoUpdate(prefs,params,
                  
              
              new ConsentCallback(3,this),
          	    formError -> { });
            return true;
            
		default: //confirm new database
	    	
		                        new AlertDialog.Builder(prefs)
		                        .setIcon(android.R.drawable.ic_dialog_alert)
		                        .setTitle(R.string.confirmNewDbase)
		                        .setMessage(R.string.confirmNewDbaseText)
		                        .setPositiveButton(R.string.confirmUpdateYes,new ConfirmDialogListener(prefs,2))
		                        .setNegativeButton(R.string.confirmUpdateNo, null)
		                        .show();
		            
		            	            
			return true;
		}
		
	}

}
