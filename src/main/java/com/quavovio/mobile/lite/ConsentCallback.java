/*
 * Receives consent-information update results and reward events, and picks its action by mode. In
 * mode 0 the owner is a CCML, and a successful update calls CCML.checkConsent. Any other mode
 * expects a PreferenceClickListener owner and opens the privacy options form on that listener's
 * CCSP with a mode 1 ConsentLoadListener. Failure and earned-reward calls go straight to CCML
 * static methods.
 */
package com.quavovio.mobile.lite;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener;
import com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

// Consent and ad initialization callbacks for CCML and the settings screen
public final class ConsentCallback implements OnConsentInfoUpdateSuccessListener, OnConsentInfoUpdateFailureListener, OnUserEarnedRewardListener {
		public final int mode;
		public final Object owner;
		public ConsentCallback (int mode, Object owner) {
			this.mode = mode;
			this.owner = owner;
		}
	    	

            @Override
            public final void onConsentInfoUpdateSuccess() {//mode dependent
                switch (mode)
                {
               // Listed first, but it still runs only for modes other than 0;
               // PreferenceClickListener passes 3.
               default:
                	PreferenceClickListener clickListener=(PreferenceClickListener) owner;
                    ConsentLoadListener action=   new ConsentLoadListener(1,clickListener);               
                    CCSP prefs = ((PreferenceClickListener) owner).prefs;
                    // The mode 1 listener does nothing on dismissal, since ConsentLoadListener
                    // acts only in mode 0.
                    UserMessagingPlatform.showPrivacyOptionsForm(prefs,action);
                	break;
                	
                case 0:
                    CCML.checkConsent((CCML) owner);
                    break;
                }
            }
			/**
			 * Both onConsentInfoUpdateFailure and onUserEarnedReward cast owner to CCML, so only a
			 * mode 0 owner may receive these calls.
			 */
			@Override
			public final void onConsentInfoUpdateFailure(FormError error) {//failure
				CCML.onConsentUpdateFailed((CCML) owner, error);
				
			}
			@Override
			public final void onUserEarnedReward(RewardItem reward) {
				CCML.launchUnlocked((CCML)owner);
				
			         }
            

        }
