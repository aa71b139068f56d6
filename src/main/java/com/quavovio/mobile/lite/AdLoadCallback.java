package com.quavovio.mobile.lite;

import android.util.Log;

import com.google.android.gms.internal.ads.lr;

/**
 * Clears the waiting flag on both load failure and success, so the wait always ends.
 */
final class AdLoadCallback extends n1.a_2 {
      final CCML activity;
      
      final l1.r_2 listener;
      
      AdLoadCallback(CCML target, l1.r_2 onAdDismissedFullScreenContentListener)
      {
    	  super();
    	  this.activity=target;
    	
    	  this.listener = onAdDismissedFullScreenContentListener;
      }
		@Override
		public final void f(l1.j_2 arg0) {
			Log.d("Ads", arg0.toString());
					CCML.setInterstitialAd(activity, null);
				
					CCML.setWaitingForAd(activity, false);
			
		}
        @Override
		public final void i(Object adloadobject) {
			CCML.setInterstitialAd(activity, (lr) adloadobject);
			// The dismiss listener is attached right after the ad is stored and before waiting is
			// cleared.
			CCML.getInterstitialAd(activity).c(listener);
	    	
		    	
				CCML.setWaitingForAd(activity, false);
			
			Log.d("Ads", "Ad was loaded.");
			
		}
}
