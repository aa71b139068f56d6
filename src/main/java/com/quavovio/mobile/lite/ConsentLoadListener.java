/*
 * Handles dismissal of a consent form. Only mode 0 acts, and it expects an AdFailureListener owner
 * whose own owner is the CCML. With an error it logs it, clears the waiting flag and the ad, sets
 * the no-ad result text and launches main with false. Without an error it triggers ad loading and
 * then the show-or-fallback step. Other modes, such as the 1 used for the privacy options form, do
 * nothing.
 */
package com.quavovio.mobile.lite;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

final class ConsentLoadListener implements ConsentForm.OnConsentFormDismissedListener {
		public final int mode;
		final Object owner;
		public ConsentLoadListener(int mode, Object owner)
		{
			this.mode=mode;
			this.owner=owner;
		}
       
        @Override
        public final void onConsentFormDismissed(FormError error) {
            switch (mode)
            {
            case 0:
            	if (error != null) {
                    // Consent gathering failed.
            		Log.w("GDPR 111", String.format("%s: %s",
                            error.getErrorCode(),
                            error.getMessage()));
                    AdFailureListener fail = (AdFailureListener)owner;
					CCML.setWaitingForAd(((CCML) fail.owner), false);
					CCML.setInterstitialAd(((CCML) fail.owner), null);
					CCML.setResultTitle(((CCML) fail.owner), ((CCML)fail.owner).getString(R.string.adFailed));
					CCML.setResultMessage(((CCML) fail.owner), ((CCML)fail.owner).getString(R.string.startLiteModeNoAd));
					CCML.launchMain(((CCML) fail.owner), false);    
            	}
            	else
            	{
                    Log.w("GDPR 116", "Consent Known");
                    AdFailureListener fail = (AdFailureListener)owner;
                    CCML.triggerLoadAds(((CCML) fail.owner));
                    CCML.triggerShowAdOrFallback(((CCML) fail.owner));
            	}
            	break;

            default:
            break;
            }
        }
        
     }
