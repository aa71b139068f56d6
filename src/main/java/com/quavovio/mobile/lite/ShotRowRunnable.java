package com.quavovio.mobile.lite;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Appends one table row for a shot. When unlocked and saving, it also stores the shot and plots it.
 */
final class ShotRowRunnable implements Runnable {
	final CCMA activity;
	final int shot;
    final int power;
    final String date;
	final String gun;
    final String pellet;
    final String unit;
    final Double expectedSpeed;
	final Double rate;
    final boolean save;
	final int speed;
    
	
	ShotRowRunnable(CCMA target, int shotindex, int powerindex, String gunvalue, Double speedvalue, String speedunit, 
            String pelletweight, String datevalue, boolean savedb, int rawspeed, Double raterate ) {
		this.activity=target;
		this.shot=shotindex;
        this.power=powerindex;
		this.gun=gunvalue;
        this.expectedSpeed=speedvalue;
		this.unit=speedunit;
        this.pellet=pelletweight;
		this.date=datevalue;
        this.save=savedb;
		this.speed=rawspeed;
		this.rate=raterate;
        
    }

	@Override
	public final void run() {

		TableLayout tabl = (TableLayout) activity.findViewById(R.id.tableLayout1);

        TableRow row = new TableRow(CCMA.appContext);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(shot+"");
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(power+" "+gun);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText((expectedSpeed+"").replace(",",".")+ " " + unit);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(pellet);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(date);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        
        tabl.addView(row, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Without unlock the row is only shown: nothing is written and the graph is not replotted.
        if (CCMA.unlocked) {
            // save false (a loaded shot) skips the insert and the plot; loadShotList plots it.
            if (save) {
                // Whole seconds since the epoch, cast to int.
                int timestamp = (int) (System.currentTimeMillis() / 1000);
                try {
                    // Values are bound as parameters, so quotes inside them do not change the
                    // statement.
                    CCMA.database.execSQL("INSERT INTO shotlist (ListID, Shot, Date, Speed, Power, Gun, Pellet) VALUES ( ?, ?, ?, ?, ?, ?, ? );",
                            new Object[] { CCMA.currentListId, shot, timestamp, this.speed, rate, pellet, date });
                } catch (Exception e) {
                	// A failed insert only shows an error dialog. The row stays in the table and
                	// the graph is still replotted.
                	CCMA.showMessage(activity,activity.getString(R.string.aberrortitle), e.getMessage());
                }
                CCMA.plotShotGraph(activity);
            }
        }

	}

}
