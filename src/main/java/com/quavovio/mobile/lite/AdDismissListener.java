package com.quavovio.mobile.lite;

final class AdDismissListener extends l1.r_2 {
      final CCML activity;   
      AdDismissListener(CCML target)
      {
    	  super(2);
    	  this.activity=target;
      }
		@Override
		public final void e() {
			// Called when fullscreen content is dismissed.
				if(!CCML.getUnlockGranted(activity))
				{
	            CCML.setTitle2(activity, activity.getString(R.string.adDismissed));
		        CCML.setMessage2(activity, activity.getString(R.string.startLiteMode));
		        CCML.launchMain(activity, false);  
				}
		}
		@Override
		public final void s() {
			
		}
		
		
}
