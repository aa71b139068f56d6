/*
 * Builds a row of white text views with the shot number, speed and unit, power and unit, gun and
 * pellet, and adds it to the shot table. When CCMA.unlocked and save are both true, it also
 * inserts a shotlist record under CCMA.currentListId, using the current time in seconds and the
 * raw speed and power, and then redraws the shot graph. A failed insert shows the error message,
 * but the graph is still redrawn.
 */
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
    final int speed;
    final String pellet;
	final String speedUnit;
    final String gun;
    final String powerUnit;
    final Double power;
	final Double rawPower;
    final boolean save;
	/**
	 * speed and power are the values shown; rawSpeed and rawPower are the ones the insert stores.
	 */
	final int rawSpeed;
    
	
	ShotRowRunnable(CCMA target, int shot, int speed, String speedUnit, Double power, String powerUnit, 
            String gun, String pellet, boolean save, int rawSpeed, Double rawPower ) {
		this.activity=target;
		this.shot=shot;
        this.speed=speed;
		this.speedUnit=speedUnit;
        this.power=power;
		this.powerUnit=powerUnit;
        this.gun=gun;
		this.pellet=pellet;
        this.save=save;
		this.rawSpeed=rawSpeed;
		this.rawPower=rawPower;
        
    }

	@Override
	public final void run() {

		TableLayout table = activity.findViewById(R.id.tableLayout1);

        TableRow row = new TableRow(CCMA.appContext);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(shot+"");
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(speed+" "+speedUnit);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText((power+"").replace(",",".")+ " " + powerUnit);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(gun);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        simpleTextView = new TextView(CCMA.appContext);
        simpleTextView.setText(pellet);
        simpleTextView.setTextColor(Color.WHITE);
        row.addView(simpleTextView);
        
        // The row is added before the unlock check, so a locked run still shows the shot.
        table.addView(row, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (CCMA.unlocked) {
            // save false (a loaded shot) skips the insert and the plot; loadShotList plots it.
            if (save) {
                // Milliseconds are divided down to whole seconds and cast to int, e.g. 1234567 ms
                // becomes 1234.
                int timestamp = (int) (System.currentTimeMillis() / 1000);
                try {
                    // Bound arguments fill the seven placeholders in column order: list, shot,
                    // time, raw speed, raw power, gun, pellet.
                    CCMA.database.execSQL("INSERT INTO shotlist (ListID, Shot, Date, Speed, Power, Gun, Pellet) VALUES ( ?, ?, ?, ?, ?, ?, ? );",
                            new Object[] { CCMA.currentListId, shot, timestamp, rawSpeed, rawPower, gun, pellet });
                } catch (Exception e) {
                	// Any exception is shown as a message, and the code goes on to redraw the
                	// graph.
                	CCMA.showMessage(activity,activity.getString(R.string.aberrortitle), e.getMessage());
                }
                CCMA.plotShotGraph(activity);
            }
        }

	}

}
