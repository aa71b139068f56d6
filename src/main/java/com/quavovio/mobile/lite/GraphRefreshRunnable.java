package com.quavovio.mobile.lite;

import android.graphics.Color;

import com.jjoe64.graphview.series.DataPoint;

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
			
			activity.lastShotSeries.setColor(Color.GREEN);
            
            activity.lastShotSeries.setTitle("ADDED!");
        }
        else
        {
            activity.lastShotSeries.setColor(Color.RED);
            activity.lastShotSeries.setTitle("IGNORED");
        }        
        DataPoint current;
        // All four series are emptied first so points from the previous shot do not remain.
        activity.lastShotSeries.resetData(new DataPoint[0]);
        activity.lastShotMarkerFirst.resetData(new DataPoint[0]);
        activity.lastShotMarkerSecond.resetData(new DataPoint[0]);
        activity.lastShotMarkerThird.resetData(new DataPoint[0]);
        
        activity.lastShotGraph.getViewport().setMaxX(values.size());
        activity.lastShotGraph.getViewport().setMinX(1.0d);
        for(int tmpC=0;tmpC<values.size();tmpC++)
        {
           
            // Samples are plotted inverted as 127 minus the sample, so 0 plots at 127 and 127
            // plots at 0.
            current=new DataPoint(tmpC,(127-values.get(tmpC)));
            activity.lastShotSeries.appendData(current,true,values.size());
            

            // Each marker gets at most one point, at the index equal to its band value. A band
            // outside 0..size-1 leaves that marker empty.
            if(tmpC==CCMA.getBandLow(activity))
            {
                activity.lastShotMarkerFirst.appendData(new DataPoint(tmpC,0),false,values.size());
                
            }
            if(tmpC==CCMA.getBandWidth(activity))
            {
                activity.lastShotMarkerSecond.appendData(new DataPoint(tmpC,0),false,values.size());
            }
            if(tmpC==CCMA.getBandHigh(activity))
            {
                activity.lastShotMarkerThird.appendData(new DataPoint(tmpC,0),false,values.size());
            }
            
        }

		
	}

}
