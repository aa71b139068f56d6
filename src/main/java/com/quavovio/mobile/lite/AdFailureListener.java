/*
 * Handles the outcome of loading a consent form for the CCML screen. On success it shows the form
 * with a mode 0 ConsentLoadListener that holds this object, so the dismissal can reach the same
 * owner. On failure it logs the error code and message, clears the waiting flag and the stored ad,
 * sets the ad-failed title and no-ad message, and launches main with false.
 */
package com.quavovio.mobile.lite;

import android.util.Log;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener;
import com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener;

final class AdFailureListener implements OnConsentFormLoadSuccessListener, OnConsentFormLoadFailureListener, OnInitializationCompleteListener {
		/**
		 * Typed as Object but cast to CCML wherever it is read, here and in ConsentLoadListener,
		 * so it must be a CCML.
		 */
		final Object owner;
		public AdFailureListener(Object owner)
		{
			this.owner=owner;
		}
       
        @Override
        public final void onConsentFormLoadFailure(FormError error) {
        	Log.w("GDPR 126", String.format("%s: %s",error.getErrorCode(),error.getMessage()));

	        CCML.setWaitingForAd(((CCML) owner), false);
	        CCML.setInterstitialAd(((CCML) owner), null);
	        CCML.setResultTitle(((CCML)owner),((CCML)owner).getString(R.string.adFailed));
	        CCML.setResultMessage(((CCML)owner),((CCML)owner).getString(R.string.startLiteModeNoAd));
	        CCML.launchMain(((CCML) owner), false);  	                            	
                            

        }
		@Override
		public final void onConsentFormLoadSuccess(ConsentForm form) {
         form.show(CCML.getInstance(),new ConsentLoadListener(0,this));
			
		}
		 
        
     }
