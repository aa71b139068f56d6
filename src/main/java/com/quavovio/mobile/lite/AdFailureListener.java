package com.quavovio.mobile.lite;

import android.util.Log;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The error path ends the same way as a consent failure: no ad, failure text, and the main screen
 * without unlock.
 */
final class AdFailureListener implements y2.i_2, y2.h_2, OnInitializationCompleteListener {
		final Object owner;
		public AdFailureListener(Object company)
		{
			this.owner=company;
		}
       
        @Override
        public final void a(y2.g_2 consenterr) {
        	Log.w("GDPR 126", String.format("%s: %s",consenterr.a(),consenterr.b()));

	        CCML.setWaitingForAd(((CCML) owner), false);
	        CCML.setInterstitialAd(((CCML) owner), null);
	        CCML.setTitle2(((CCML)owner),((CCML)owner).getString(R.string.adFailed));
	        CCML.setMessage2(((CCML)owner),((CCML)owner).getString(R.string.startLiteModeNoAd));
	        CCML.launchMain(((CCML) owner), false);  	                            	
                            

        }
		@Override
		public final void b(t2.s_2 arg0) {
         // Passes itself as owner so the mode 0 ConsentLoadListener can reach the CCML.
         arg0.a(CCML.getInstance(),new ConsentLoadListener(0,this));
			
		}
		 
        
     }
