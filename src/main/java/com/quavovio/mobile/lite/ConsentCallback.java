package com.quavovio.mobile.lite;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

// Consent and ad initialization callbacks for CCML and the settings screen
public final class ConsentCallback implements y2.e_2, y2.d_2, OnUserEarnedRewardListener {
		/**
		 * 0 means owner is a CCML. Any other value, such as 3 from the settings screen, requires
		 * owner to be a PreferenceClickListener.
		 */
		public final int mode;
		public final Object owner;
		public ConsentCallback (int callmode, Object callobject) {
			this.mode = callmode;
			this.owner = callobject;
		}
	    	

            @Override
            public final void b() {//mode dependent
                switch (mode)
                {
               default:
                	PreferenceClickListener prefstarget=(PreferenceClickListener) owner;
                    // Results go to ConsentLoadListener mode 1, which takes no action for that
                    // mode.
                    ConsentLoadListener action=   new ConsentLoadListener(1,prefstarget);               
                    CCSP prefs = ((PreferenceClickListener) owner).prefs;
                    t2.f0_2.b(prefs).d().e(prefs,action);
                	break;
                	
                case 0:
                    CCML.checkConsent((CCML) owner);
                    break;
                }
            }
			/**
			 * Both a() and g() cast owner to CCML, so only a mode 0 owner may receive these calls.
			 */
			@Override
			public final void a(y2.g_2 arg0) {//failure
				CCML.onAdLoadFailed((CCML) owner, arg0);
				
			}
			@Override
			public final void onUserEarnedReward(RewardItem reward) {
				CCML.launchUnlocked((CCML)owner);
				
			         }
            

        }
