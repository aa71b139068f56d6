/*
 * Updates text views on the CCMA according to type. Type 1 and any unknown type set the text of
 * viewId, and type 0 also asks CCMA to reset its colour to white. Type 2 treats viewId as a code:
 * 1, 2, 3 and 5 pass the text on to the status, speed, shot count and power views, 99 sets the
 * start-stop icon text, and 102 shows a new speed in red and passes the old one on.
 */
package com.quavovio.mobile.lite;

import android.graphics.Color;
import android.widget.TextView;

final class TextUpdateRunnable implements Runnable {
    
    public final int type;
	final CCMA activity;//main activity
    final int viewId;//ID of text view object  
    final String text;//text to set to value property of view object

    public TextUpdateRunnable(CCMA target, int viewid,  String value, int texttype)
    {
        type = texttype;
        activity = target;
        viewId = viewid;
        text = value;        
    }//constructor


    @Override
    public final void run() {

        switch (type) {
            case 1://simple text change
                ((TextView) activity.findViewById(viewId)).setText(text);
                
                break;
            case 0: // text change, color reset to white
                
               ((TextView) activity.findViewById(viewId)).setText(text);
              CCMA.postTextColor(activity, Color.WHITE, viewId);
                                       
                break;                
            case 2:

                // Any code other than those listed under type 2 does nothing.
                switch (viewId) {
                    case 1://status
                    	// These cases hand the text to postTextValue with a real view id rather
                    	// than setting it here.
                    	CCMA.postTextValue(activity, text, R.id.textStatus);
                        break;
                    case 2: //speed
                    	CCMA.postTextValue(activity, text, R.id.textSpeedDisplay);
                        break;
                    case 3://shot count
                    	CCMA.postTextValue(activity, text,R.id.textShotCount);
                        break;
                    case 5://power
                    	CCMA.postTextValue(activity, text, R.id.textPowerDisplay);
                        break;
                    case 99://icon_startstop
                        ((TextView) activity.findViewById(R.id.icon_startstop)).setText(text);
                                     break;
                    case 102: // new speed shown in red, previous value passed on
                        TextView sp = activity.findViewById(R.id.textSpeedDisplay);
                        // The old text is read before setText replaces it, so postSpeedDisplay
                        // gets the previous speed.
                        String oldspeed = sp.getText().toString();
                        CCMA.postTextColor(activity, Color.RED, R.id.textSpeedDisplay);
                        sp.setText(text);
                        CCMA.postSpeedDisplay(activity, oldspeed);
                        
                        break;                  
                   
                       }

                break;
            default:
                ((TextView) activity.findViewById(viewId)).setText(text);
                break;
        }
    }
}
