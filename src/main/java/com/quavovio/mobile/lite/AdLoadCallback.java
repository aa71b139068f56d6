/*
 * Receives the result of a rewarded interstitial ad load for a CCML. Either outcome clears the
 * waiting flag. A loaded ad is stored on the CCML and given the full-screen callback passed in,
 * while a failure is logged and stores null in its place.
 */
package com.quavovio.mobile.lite;

import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

final class AdLoadCallback extends RewardedInterstitialAdLoadCallback {
      final CCML activity;
      
      final FullScreenContentCallback listener;
      
      AdLoadCallback(CCML target, FullScreenContentCallback onAdDismissedFullScreenContentListener)
      {
    	  super();
    	  this.activity=target;
    	
    	  this.listener = onAdDismissedFullScreenContentListener;
      }
		@Override
		public final void onAdFailedToLoad(LoadAdError error) {
			Log.d("Ads", error.toString());
					CCML.setInterstitialAd(activity, null);
				
					CCML.setWaitingForAd(activity, false);
			
		}
        @Override
		public final void onAdLoaded(RewardedInterstitialAd ad) {
			CCML.setInterstitialAd(activity, ad);
			// The ad is read back after being stored and the supplied callback is attached to it,
			// so its dismissal and show events reach that listener.
			CCML.getInterstitialAd(activity).setFullScreenContentCallback(listener);
	    	
		    	
				CCML.setWaitingForAd(activity, false);
			
			Log.d("Ads", "Ad was loaded.");
			
		}
}
