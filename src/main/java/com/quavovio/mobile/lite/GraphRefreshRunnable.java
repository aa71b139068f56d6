package com.quavovio.mobile.lite;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * Redraws the last-shot graph from values. The series is coloured and labelled by whether the shot
 * was added.
 */
final class GraphRefreshRunnable implements Runnable {
    
    final CCMA activity;// activity instance
    final boolean added;//flag if shot was added or ignored
    final ArrayList<Double> values;

	GraphRefreshRunnable(CCMA target, boolean shotFlag, ArrayList<Double> arrayList) { 
		activity=target;
		added=shotFlag ;
		values=arrayList; }
	
	@Override
	public final void run() {

		if(added)
		{
			
			activity.lastShotSeries.p(Color.GREEN);
            
            activity.lastShotSeries.q("ADDED!");
        }
        else
        {
            activity.lastShotSeries.p(Color.RED);
            activity.lastShotSeries.q("IGNORED");
        }        
        b3.d_2 current;
        // All four series are emptied first so points from the previous shot do not remain.
        activity.lastShotSeries.n(new b3.d_2[0]);
        activity.lastShotMarkerFirst.n(new b3.d_2[0]);
        activity.lastShotMarkerSecond.n(new b3.d_2[0]);
        activity.lastShotMarkerThird.n(new b3.d_2[0]);
        
        activity.lastShotGraph.k().k(values.size());
        activity.lastShotGraph.k().m(1.0d);
        for(int tmpC=0;tmpC<values.size();tmpC++)
        {
           
            // Samples are plotted inverted as 127 minus the sample, so 0 plots at 127 and 127
            // plots at 0.
            current=new b3.d_2(tmpC,(127-values.get(tmpC)));
            activity.lastShotSeries.b(current,true,values.size());
            

            // Each marker gets at most one point, at the index equal to its band value. A band
            // outside 0..size-1 leaves that marker empty.
            if(tmpC==CCMA.getBandLow(activity))
            {
                activity.lastShotMarkerFirst.b(new b3.d_2(tmpC,0),false,values.size());
                
            }
            if(tmpC==CCMA.getBandWidth(activity))
            {
                activity.lastShotMarkerSecond.b(new b3.d_2(tmpC,0),false,values.size());
            }
            if(tmpC==CCMA.getBandHigh(activity))
            {
                activity.lastShotMarkerThird.b(new b3.d_2(tmpC,0),false,values.size());
            }
            
        }

		
	}

}
