/*
 * When run, shows a confirmation dialog whose view is inflated from the getfps layout. Pressing
 * yes hands this runnable and that view to a mode 0 StoreShotClickListener, which reads the
 * samples, workedOut and quietPoint kept here; pressing no only closes the dialog.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

final class ConfirmSendDialogRunnable implements Runnable {
   
    final CCMA activity;         
	final int[] shots;	
	final double workedOut;
    final int quietPoint;
	
	ConfirmSendDialogRunnable(CCMA target, int[] shots, double workedOut, int quietPoint) { 
		this.activity=target;
        this.shots=shots;
        this.workedOut=workedOut;
			this.quietPoint=quietPoint;
        
        }
	
	@Override
	public final void run() {
		LayoutInflater inflater = LayoutInflater.from(CCMA.instance);
        // Inflated with a null parent, since the dialog hosts it; the yes handler later looks up
        // txt_realFPS in this same view.
        View speedLayout = inflater.inflate(R.layout.getfps, null);
        
        new AlertDialog.Builder(CCMA.instance)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.confirmSend)
        .setView(speedLayout)
        .setMessage(R.string.confirmSendText)
        .setPositiveButton(R.string.confirmSendYes, new StoreShotClickListener(this,0,speedLayout))
        .setNegativeButton(R.string.confirmSendNo, null)                   
        .show();

	}

}
