/*
 * Acts when a full-screen ad shown for a CCML is dismissed: if the unlock has not been granted by
 * then, it sets the ad-dismissed result title and lite-mode message and launches main with false.
 */
package com.quavovio.mobile.lite;

import com.google.android.gms.ads.FullScreenContentCallback;

final class AdDismissListener extends FullScreenContentCallback {
      final CCML activity;   
      AdDismissListener(CCML target)
      {
    	  super();
    	  this.activity=target;
      }
		@Override
		public final void onAdDismissedFullScreenContent() {
			// Called when fullscreen content is dismissed.
				if(!CCML.getUnlockGranted(activity))
				{
	            CCML.setResultTitle(activity, activity.getString(R.string.adDismissed));
		        CCML.setResultMessage(activity, activity.getString(R.string.startLiteMode));
		        CCML.launchMain(activity, false);  
				}
		}
		/**
		 * Showing the ad changes no state; only dismissal acts.
		 */
		@Override
		public final void onAdShowedFullScreenContent() {
			
		}
		
		
}
