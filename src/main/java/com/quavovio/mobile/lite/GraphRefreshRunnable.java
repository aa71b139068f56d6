/*
 * Redraws the last-shot graph on the CCMA from a list of sample values. It colours and titles the
 * series by whether the shot was added, empties the series and its three marker series, and fits
 * the x range to the sample count. It then plots each value inverted as 127 minus it, and puts
 * each marker at height zero on the index CCMA reports for it.
 */
package com.quavovio.mobile.lite;

import android.graphics.Color;

import com.jjoe64.graphview.series.DataPoint;

import java.util.ArrayList;

final class GraphRefreshRunnable implements Runnable {
    
    final CCMA activity;// activity instance
    final boolean added;//flag if shot was added or ignored
    final ArrayList<Double> values;

	GraphRefreshRunnable(CCMA target, boolean added, ArrayList<Double> values) { 
		activity=target;
		this.added=added ;
		this.values=values; }
	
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
        DataPoint point;
        // All four series are emptied first, so no point from the previous shot is left when the
        // new ones are appended.
        activity.lastShotSeries.resetData(new DataPoint[0]);
        activity.lastShotMarkerFirst.resetData(new DataPoint[0]);
        activity.lastShotMarkerSecond.resetData(new DataPoint[0]);
        activity.lastShotMarkerThird.resetData(new DataPoint[0]);
        
        activity.lastShotGraph.getViewport().setMaxX(values.size());
        activity.lastShotGraph.getViewport().setMinX(1.0d);
        for(int i=0;i<values.size();i++)
        {
           
            // A sample of 127 plots at 0, and one of 100 plots at 27.
            point=new DataPoint(i,(127-values.get(i)));
            // The last argument caps the series at values.size() points, so the whole shot fits;
            // true scrolls the view to the newest point.
            activity.lastShotSeries.appendData(point,true,values.size());
            

            // Each marker gets at most one point, at its mark index. An index outside 0..size-1
            // leaves that marker empty.
            if(i==CCMA.getShotMarkIndex(activity))
            {
                activity.lastShotMarkerFirst.appendData(new DataPoint(i,0),false,values.size());
                
            }
            if(i==CCMA.getHitMarkIndex(activity))
            {
                activity.lastShotMarkerSecond.appendData(new DataPoint(i,0),false,values.size());
            }
            if(i==CCMA.getDelayMarkIndex(activity))
            {
                activity.lastShotMarkerThird.appendData(new DataPoint(i,0),false,values.size());
            }
            
        }

		
	}

}
