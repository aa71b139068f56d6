/*
 * Handles a confirm button by mode. Mode 0 expects a ConfirmSendDialogRunnable target and the
 * dialog's view: it reads the typed speed, joins the shot samples with commas, and posts an XML
 * query with them, the workedOut and quietPoint values and settings read from the CCMA. Any
 * exception there is shown as a message. Any other mode expects a CCSP target and a String view,
 * and deletes that shot string.
 */
package com.quavovio.mobile.lite;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class StoreShotClickListener implements DialogInterface.OnClickListener {
	
	public final int mode;
	final Object target;
	/**
	 * Holds a View in mode 0 and a String in the other modes; each branch casts it to match.
	 */
	final Object view;
	public StoreShotClickListener(Object target, int mode, Object view ) { 
		this.mode=mode;
		this.target=target;
		this.view=view;
		}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(mode)
		{
		default:
            CCSP.deleteShotString((CCSP) target,(String) view);
			   break;  
			   
		case 0: //send shot data to the server
			
			    EditText speedInput=(EditText) ((View)view).findViewById(R.id.txt_realFPS);	    
	            // The typed text is sent as it is, without parsing; an empty field sends an empty
	            // expected value.
	            String expectedSpeed= speedInput.getText().toString();
	            
	            // comma separated list of the shot samples
	            int[] shots=((ConfirmSendDialogRunnable) target).shots;
	            String shotString;
	            // Samples {12, 7, 30} become "12,7,30", and an empty array gives an empty string.
	            if(shots.length>0)
	            {
	            	StringBuilder builder=new StringBuilder();
	            	builder.append(shots[0]);
	            	for(int i=1;i<shots.length;i++)
	            	{
	            		builder.append(",");
	            		builder.append(shots[i]);
	            	}
	            	shotString=builder.toString();
	            }
	            else
	            {
	            	shotString="";
	            }
	         try
		            {        	
		                
		            	CCMA.postToServer("<query><type>storeshot</type><shotstring>"+shotString+"</shotstring><expected>"+expectedSpeed+"</expected><workedout>"+((ConfirmSendDialogRunnable) target).workedOut+"</workedout><target>"+((ConfirmSendDialogRunnable) target).activity.distance+"</target><device>"+((ConfirmSendDialogRunnable) target).activity.devDistance+"</device><devicepath>"+((ConfirmSendDialogRunnable) target).activity.devAngle+"</devicepath><bc>"+((ConfirmSendDialogRunnable) target).activity.bcValue+"</bc><rate>"+((ConfirmSendDialogRunnable) target).activity.recorderSampleRate+"</rate><quietpoint>"+((ConfirmSendDialogRunnable) target).quietPoint+"</quietpoint></query>");
		               
		            }
		            catch(Exception e)
		            {
		            	CCMA.showMessage(((ConfirmSendDialogRunnable) target).activity,((ConfirmSendDialogRunnable) target).activity.getString(R.string.aberrortitle),e.getMessage());
		            }
		    	    
		        

		        break;
		}		
		
	}

}
