/*
 * Sets the text colour of a CCMA view, plus a glow shadow of radius 8 with no offset in the same
 * colour.
 */
package com.quavovio.mobile.lite;

import android.widget.TextView;

final class TextColorRunnable implements Runnable {
	final CCMA activity;
	final int viewId;
	final int color;

	TextColorRunnable(CCMA target, int viewId, int color) { 
		this.activity=target;
		this.viewId=viewId;
		this.color=color; }
	
	@Override
	public final void run() {
		TextView view = activity.findViewById(viewId);
        view.setTextColor(color);
        view.setShadowLayer(8.0f,0,0,color);
		
	}

}
