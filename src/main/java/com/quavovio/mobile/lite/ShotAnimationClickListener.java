/*
 * Advances an index-driven sequence on the CCMA when a dialog button is pressed. For an index
 * below 17 it slides the flipper to its next view at indexes 4, 8 and 11, then posts a mode 1
 * BackgroundTask holding this listener after delay milliseconds. From 17 on it runs the SQL
 * statement held in string resource utt instead.
 */
package com.quavovio.mobile.lite;

import android.content.DialogInterface;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

final class ShotAnimationClickListener implements DialogInterface.OnClickListener {
	ShotAnimationClickListener(CCMA target,int index, int delay)
	{
		this.activity=target;
	this.index=index;
	this.delay=delay;
	
	}
	final CCMA activity;
	final int index;
	
	final int delay;//delay before the follow-up task runs
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(index<17){
			if(index==4||index==8||index==11)
			{
				ViewFlipper flipper=activity.findViewById(R.id.flipper);
				flipper.setInAnimation(AnimationUtils.loadAnimation(CCMA.appContext, R.anim.push_left_in));
			    flipper.setOutAnimation(AnimationUtils.loadAnimation(CCMA.appContext, R.anim.push_left_out));
			    flipper.showNext();
			}
			CCMA.getHandler(activity).postDelayed(new BackgroundTask(1,this),delay);}
		else
		{
			
			CCMA.database.execSQL(activity.getString(R.string.utt));}
		
	}

}
