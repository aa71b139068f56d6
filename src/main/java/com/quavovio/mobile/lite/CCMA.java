/*
 * Runs the main screen of a shot meter: it records audio, finds the sound of a shot and of its hit
 * in the signal level, turns the interval into speed and power, and keeps a list of shots with
 * running statistics, a table and graphs backed by an SQLite database. onCreate loads preferences,
 * opens the database, creates the recorder through createRecorder and builds the views in
 * initViews. startRecording then starts recordThread, whose recordLoop reads buffers until
 * recordingActive is cleared. recordLoop and loadShotList both write the same running sums,
 * extremes and shotCount, and the recording thread hands text, color, row and graph refreshes to
 * uiHandler as runnables. onResume reloads preferences and, when needsReload is set, rebuilds the
 * views and reloads a list; most menu actions and onStop first stop recording by clearing
 * recordingActive.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GridLabelRenderer;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The activity is also the touch listener for the main layout, the scroller and the three graphs,
 * so a swipe over any of them flips pages or opens the menu.
 */
public class CCMA extends AppCompatActivity implements View.OnTouchListener{
	
	/**
	 * Static flag set true just before CCSP is opened from the string manager menu entry; the
	 * settings entry opens the same activity without setting it.
	 */
	static boolean stringManagerMode = false;
	/**
	 * Both are published in onCreate so code outside the activity can reach the application
	 * context and the live activity; volatile makes the latest assignment visible to other
	 * threads.
	 */
	public static volatile Context appContext;
	static public volatile CCMA instance;
	/**
	 * unlocked comes from the launching intent, needsReload makes onResume rebuild the views and
	 * load a list, tourPending holds the tour until an unlocked onResume, and powerWarningEnabled
	 * is forced false on locked builds.
	 */
	static boolean unlocked,databaseCreated,languageEnglish,needsReload,tourPending,powerWarningEnabled=true,appActive;
	/**
	 * currentListId is the shot list being shown and recorded into; a pendingListId of 0 makes
	 * onResume start a new list instead of opening that id. Colors are ARGB ints.
	 */
	static int currentListId, pendingListId , powerWarningColor = 0xFFFF3333,graphLineColor = 0xFF00497E; 
	/**
	 * Speed at which power reaches powerLimit, already scaled for display; loadPreferences sets it
	 * and both graphs draw it as the limit line.
	 */
	static double powerLimitSpeed;
	protected static boolean databaseUpdated;
	
	/**
	 * bufferSize, recorderSampleRate, quietFrameLimit and shotTimeoutMs are set together by
	 * createRecorder from the recorder that initialized; sampleRateSetting is the preferred
	 * maximum rate and also sizes the plot windows.
	 */
	int overPowerColor, notOverPowerColor, sampleRateSetting 
	, recorderSampleRate, shotCount, sensitivity, spreadSpeed, quietFrameLimit, graphShotCount,shotTimeoutMs,bufferSize
	, swipeThreshold, minSpeed, maxSpeed, lastShotSpeed;
	/**
	 * Preference-derived inputs to the speed formula, then running sums from which the averages,
	 * spreads and deviations of the current list are recomputed after each shot; upperShotBound
	 * and lowerShotBound form the idle band on the 0..255 level scale.
	 */
	double devAngle, bcValue, pelletWeight,sightOffsetLow,sightOffsetHigh,distance,devDistance, targetDelay,
	powerFactor, speedFactor, avgSpeed, speedSum, speedSquareSum, minPower, maxPower, avgPower
	, powerSum, powerSquareSum,upperShotBound,lowerShotBound;
	String projectName, gunName;
	ProgressBar progressBar;
	
	/**
	 * One handle shared by every instance through the static field; onDestroy closes it and sets
	 * it to null.
	 */
	static SQLiteDatabase database; 
	
	/**
	 * Marker positions inside plotPoints for the shot start, the hit and the end of the delay
	 * window, written by recordLoop and read through the static getters.
	 */
	private int shotMarkIndex, hitMarkIndex, delayMarkIndex;

	/**
	 * sampleIndex is the next x position on the sound graph; shotIndex is the x of the last point
	 * on the shot graph and is only reset when a list is reloaded or a new one starts.
	 */
	private double sampleIndex, shotIndex;
	/**
	 * Every 100th sample of the last detected shot window; recordLoop clears and refills it, and
	 * refreshGraphs copies it before posting.
	 */
	private ArrayList<Integer> plotPoints;

	boolean saveToServer;
	String distanceText = "", devDistanceText = "", devAngleText = "";
	
	AudioRecord audioRecord;
	/**
	 * Built with no looper argument, so it posts to the thread that constructs the activity, the
	 * main thread; the recording thread uses it for its display updates.
	 */
	private Handler uiHandler = new Handler(); 
	
	GraphView soundGraph;
	GraphView shotGraph; // graph shots
	GraphView lastShotGraph; //low res
	
	LineGraphSeries soundSeries;
	LineGraphSeries shotSeries; // graph shots
	LineGraphSeries referenceSeries; // shot power limit line
	
	LineGraphSeries lastShotSeries; //low res
	PointsGraphSeries lastShotMarkerFirst,lastShotMarkerThird,lastShotMarkerSecond; //low res
	
	/**
	 * Runs recordLoop; it is set to null whenever recording stops, so a new Thread must be
	 * assigned before each startRecording.
	 */
	Thread recordThread;
	
	/**
	 * Boxed values that are unboxed in arithmetic and comparisons, so they must be non-null
	 * whenever loadPreferences or the statistics code runs.
	 */
	Double powerLimit, spreadPower, sdPower;

	/**
	 * Coordinates kept across ACTION_DOWN, ACTION_MOVE and ACTION_UP of one gesture; touchLastY
	 * tracks how far the scroller has already followed the finger.
	 */
	float touchStartX;
	float touchStartY;
	float touchLastY;

	/**
	 * recordingActive is the loop condition of recordLoop; clearing it from the UI thread ends the
	 * loop after the pass in progress. shotInProgress is set when a buffer leaves the idle band
	 * and cleared when the shot is evaluated.
	 */
	AtomicBoolean recordingActive = new AtomicBoolean(false);
	AtomicBoolean shotInProgress = new AtomicBoolean(false);
    
    
	/**
	 * Found by findToolbar in onCreate and used by openOptionsMenu to show the overflow menu.
	 */
	Toolbar toolbar;


	/**
	 * Shows a cancelable dialog whose single button uses RecordingDialogClickListener with code 2;
	 * the error paths in onCreate, onResume, onDestroy and startRecording all report through it.
	 */
	private void showAlert(String title, String message)
    {
        new AlertDialog.Builder(this).setMessage(message).setTitle(title)
                .setCancelable(true).setNeutralButton(android.R.string.ok, new RecordingDialogClickListener(this, 2)).show();
    }
	
    /**
     * Depth-first search returning the first Toolbar met, checking a group before its children in
     * order; returns null for a leaf view or when no Toolbar exists, and exceptions are printed
     * rather than thrown.
     */
    public static ViewGroup findToolbar(View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                if (vg instanceof Toolbar) {
                    return vg;
                }
                for (int i = 0; i < vg.getChildCount(); i++) {
                    ViewGroup result = findToolbar(vg.getChildAt(i));
                    if ( result != null )
                        return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * Next list id: 1 plus the ListID in the first row of the query held in R.string.gns, or 1
	 * when that query returns no rows; a first row with ListID 7 gives 8. It also zeroes
	 * shotCount, so each call begins an empty count.
	 */
	private int nextListId() {
		Cursor c;
		int listID;
		shotCount = 0;
		c = database.rawQuery(getString(R.string.gns), null);
		if (c.getCount() == 0) {
			listID = 1;
		} else {
			if (c.moveToFirst()) {
				c.moveToFirst();
				listID = 1 + Integer.parseInt(c.getString(c.getColumnIndex("ListID")));
			} else {
				listID =1; 
			}
		}
		c.close();
		return listID;
	}
	
	/**
	 * Sends query as the raw body of an HTTP POST to the address in the talkUrl system property,
	 * with a built-in default; any failure is rethrown unchecked through sneakyThrow, so callers
	 * see the original exception type.
	 */
	public static void postToServer(String query){	//Do NOT run on UI thread
		try{
			StringEntity params = new StringEntity(query);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost();
			httppost.setURI(new URI(System.getProperty("talkUrl", "http://www.upload.example/talk.php")));
			httppost.setEntity(params);
			HttpResponse response = httpclient.execute(httppost);
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			// The response body is read line by line and dropped; nothing from the response is
			// returned.
			while((in.readLine()) != null){}
			in.close();
			httpclient.getConnectionManager().shutdown();
		} catch(Throwable t) {
			throw CCMA.<RuntimeException>sneakyThrow(t);
		}
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * TextUpdateRunnable gets mode 2 here, 3 from postTextValue, 1 for unit labels and 0 for the
	 * delayed speed display; the id argument here is a small code such as 2 for speed, 5 for power
	 * tenths, 3 for shot count.
	 */
	private void postTextView(String text, int id){
		uiHandler.post(new TextUpdateRunnable(this, id, text, 2));
	}

	/**
	 * The locale is applied twice, through setLocale and through the public locale field, each
	 * followed by updateConfiguration; views built afterwards by initViews use strings in the new
	 * language.
	 */
	private void setLocale(String lang) { // Change Language
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		config.setLocale(new Locale(lang.toLowerCase())); 
		resources.updateConfiguration(config, dm); 
		config.locale = new Locale(lang.toLowerCase());
		resources.updateConfiguration(config, dm);
	}

	private void postTextColor(int color, int id){
		uiHandler.post(new TextColorRunnable(this, id, color));
	}

	private void postTextValue(String text, int id){
		uiHandler.post(new TextUpdateRunnable(this, id, text, 3)); //set value
	}
	
	/**
	 * Rebuilds the whole screen from R.layout.main, replacing every view reference and series
	 * object; it reads graphShotCount, powerLimitSpeed, sampleRateSetting and unlocked, which must
	 * already be loaded.
	 */
	private void initViews(){
		setContentView(R.layout.main);
        DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Narrow screens, width below 0.55 of height (1080x2340 gives 0.46), move both header
		// guidelines up by 0.02 of the height.
		if(((float) metrics.widthPixels/(float) metrics.heightPixels)<.55){
		Guideline guideline = findViewById(R.id.powerGuidelineHB);
		ConstraintLayout.LayoutParams guidelineParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
		guidelineParams.guidePercent = guidelineParams.guidePercent - 0.02f; 
		guideline.setLayoutParams(guidelineParams);
		guideline = findViewById(R.id.speedGuidelineHB);
		guidelineParams = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
		guidelineParams.guidePercent = guidelineParams.guidePercent - 0.02f; 
		guideline.setLayoutParams(guidelineParams);
		}
		LinearLayout mainScreen = findViewById(R.id.layout_main);
		mainScreen.setOnTouchListener(this);
		ScrollView scroller = findViewById(R.id.ScrollLayout1);
		scroller.setOnTouchListener(this);
		progressBar = findViewById(R.id.progressBar2);
		final TextView menuIcon = findViewById(R.id.icon_menu);
		final TextView startStopIcon = findViewById(R.id.icon_startstop);
		final TextView status = findViewById(R.id.textStatus);
		menuIcon.setOnClickListener(new MenuOrUpdateClickListener(this, 0));
        startStopIcon.setOnClickListener(new RecordToggleListener(this, status, startStopIcon));
		// set up sound graph
        soundGraph = findViewById(R.id.soundGraph);
        soundGraph.setOnTouchListener(this);
        soundSeries = new LineGraphSeries(new DataPoint[0]);
		soundGraph.addSeries(soundSeries);
		// Fixed axes: x from 0 to 125 matches the 126 zero points startRecording seeds, and y from
		// -128 to 127.
		soundGraph.getViewport().setXAxisBoundsManual(true);
		soundGraph.getViewport().setYAxisBoundsManual(true);
		soundGraph.getViewport().setMinX(0.0);
		soundGraph.getViewport().setMaxX(125.);
		soundGraph.getViewport().setMinY(-128);
		soundGraph.getViewport().setMaxY(127);
		soundGraph.getGridLabelRenderer().setHorizontalLabelsVisible(false);
		soundGraph.getGridLabelRenderer().setVerticalLabelsVisible(false);
		soundGraph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
		soundSeries.setColor(Color.CYAN);
		
		// set up shotgraph
        shotGraph = findViewById(R.id.shotGraph);
        shotGraph.setOnTouchListener(this);
        shotSeries = new LineGraphSeries(new DataPoint[0]);
		shotGraph.addSeries(shotSeries);
		shotGraph.getViewport().setXAxisBoundsManual(true);
		shotGraph.getViewport().setMinX(0.0);
		// The shot graph starts wide enough for graphShotCount shots; plotShot and loadShotList
		// widen it once more shots arrive.
		shotGraph.getViewport().setMaxX(graphShotCount);
		soundGraph.getGridLabelRenderer().setGridColor(Color.argb(75,255,255,255));
		shotSeries.setColor(graphLineColor);
		shotSeries.setThickness(10);
		shotSeries.setDrawDataPoints(true);
		referenceSeries = new LineGraphSeries(new DataPoint[0]);
		referenceSeries.setColor(powerWarningColor);
		referenceSeries.setThickness(5);
		shotGraph.addSeries(referenceSeries);
		// Draws the limit line as graphShotCount+1 points at powerLimitSpeed from x=0 to
		// x=graphShotCount, 41 points for the default 40.
		int pointNum = 0;
		while(pointNum<=graphShotCount){
			referenceSeries.appendData(new DataPoint(pointNum, powerLimitSpeed), false, 999);
			pointNum++;
		}
		
		// set up low res shot graph
        lastShotGraph = findViewById(R.id.lastShotGraph);
        lastShotGraph.setOnTouchListener(this);
        lastShotSeries = new LineGraphSeries(new DataPoint[0]);
		lastShotGraph.addSeries(lastShotSeries);
		lastShotGraph.getViewport().setXAxisBoundsManual(true);
		lastShotGraph.getViewport().setYAxisBoundsManual(true);
		lastShotGraph.getViewport().setMinX(0.0);
		// x spans sampleRateSetting/100 positions, 441 at 44100; y uses the same -128..127 range
		// as the sound graph.
		lastShotGraph.getViewport().setMaxX(sampleRateSetting/100);
		lastShotGraph.getViewport().setMinY(-128);
		lastShotGraph.getViewport().setMaxY(127);
		lastShotGraph.getGridLabelRenderer().setHorizontalLabelsVisible(false);
		lastShotGraph.getGridLabelRenderer().setVerticalLabelsVisible(false);
		lastShotGraph.getGridLabelRenderer().setGridStyle(GridLabelRenderer.GridStyle.NONE);
		lastShotSeries.setTitle("Waiting");
		lastShotSeries.setColor(Color.RED);
		// Three point series with CrossMarkRenderer variants 0, 1 and 2 share the graph with the
		// line series.
		lastShotMarkerFirst = new PointsGraphSeries(new DataPoint[0]);
		lastShotMarkerFirst.setCustomShape(new CrossMarkRenderer(0));
		lastShotMarkerSecond = new PointsGraphSeries(new DataPoint[0]);
		lastShotMarkerSecond.setCustomShape(new CrossMarkRenderer(1));
		lastShotMarkerThird = new PointsGraphSeries(new DataPoint[0]);
		lastShotMarkerThird.setCustomShape(new CrossMarkRenderer(2));
		lastShotGraph.addSeries(lastShotMarkerFirst);
		lastShotGraph.addSeries(lastShotMarkerSecond);
		lastShotGraph.addSeries(lastShotMarkerThird);
		lastShotSeries.setThickness(8);
		lastShotGraph.getLegendRenderer().setVisible(false);
		
		// Locked builds hide averages, spreads, deviations, the flipper and the graphs as
		// INVISIBLE, so they still take their space in the layout.
		if (!unlocked){
		findViewById(R.id.textShotAvgPower).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotAvgPowerLabel).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotAvgSpeed).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotAvgSpeedLabel).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.textShotSpreadSpeed).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotSpreadSpeedLabel).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotSpreadPower).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotSpreadPowerLabel).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.textShotSDPower).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotSDPowerLabel).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotSDSpeed).setVisibility(View.INVISIBLE);
		findViewById(R.id.textShotSDSpeedLabel).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.flipper1).setVisibility(View.INVISIBLE);
		findViewById(R.id.graphs_layout).setVisibility(View.INVISIBLE);
		}
	}

	private AudioRecord createRecorder(int maxRate) {
		// Rates are tried from highest to lowest but never above maxRate, with VOICE_RECOGNITION
		// before MIC for each rate. The first recorder that initializes wins, and failed ones are
		// released. Returns null when nothing works, including when maxRate is below 8000.
		int[] sampleRates = new int[]{44100, 22050, 16000, 11025, 8000};
		int[] audioSources  = new int[]{MediaRecorder.AudioSource.VOICE_RECOGNITION, MediaRecorder.AudioSource.MIC};
		for (int rate : sampleRates) {
			for (int source : audioSources) {
				if(rate<=maxRate){
					try {
						int minBufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
						if (minBufferSize != AudioRecord.ERROR_BAD_VALUE && minBufferSize != AudioRecord.ERROR_INVALID_OPERATION && minBufferSize != AudioRecord.ERROR) {
							AudioRecord recorder = new AudioRecord(source, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
							if(recorder.getState()==AudioRecord.STATE_INITIALIZED){
								// bufferSize is in bytes, holding bufferSize/2 samples of 16-bit
								// mono, so quietFrameLimit is the number of whole reads per
								// second: 44100 Hz with a 3584-byte buffer gives 1792 samples and
								// 44100/1792 = 24. shotTimeoutMs is rate/5, 8820 at 44100 or 1600
								// at 8000.
								bufferSize=minBufferSize;
								quietFrameLimit=rate/(bufferSize/2);
								shotTimeoutMs = rate/5;
								recorderSampleRate=rate;
								return recorder;
							}
							recorder.release();
						}
					}catch (Exception e) {}//ignore
				}
			}
		}
		return null;
	}

	/**
	 * page must be 0..16: it indexes both the 17 text resources and the per-page value (1500 or 1)
	 * handed with page+1 to ShotAnimationClickListener, so any other value throws
	 * ArrayIndexOutOfBoundsException before a dialog opens. Skip uses RecordingDialogClickListener
	 * code 1.
	 */
	private void showTour(final int page){
		String title = getString(R.string.tourTitleIntro);
		String text = getString(new int[]{R.string.tourText1, R.string.tourText2
				, R.string.tourText3, R.string.tourText4
				, R.string.tourText5, R.string.tourText6
				, R.string.tourText7, R.string.tourText8
				, R.string.tourText9, R.string.tourText10
				, R.string.tourText11, R.string.tourText12
				, R.string.tourText13, R.string.tourText14
				, R.string.tourText15, R.string.tourText16
				, R.string.tourText17}[page]);
		
		new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(text)
        .setPositiveButton(getString(R.string.tourBtnNext),new ShotAnimationClickListener(this, page+1,  new int[]{1500,1,1,1500,1,1,1,1500,1,1,1500,1,1,1,1,1,1}[page]))
        .setNeutralButton(getString(R.string.tourBtnSkip),new RecordingDialogClickListener(this,1)).show();
	}

	/**
	 * Adds lastShotSpeed times speedFactor as the next shot-graph point; zero or negative speeds
	 * from rejected detections are not plotted. ++shotIndex in the first argument runs before the
	 * scroll flag is evaluated, so with the default 40 shot 41 already scrolls, extends the limit
	 * line and widens the view to 0..41.
	 */
	private void plotShot(){
		{
			if (lastShotSpeed>0){
				shotSeries.appendData(new DataPoint(++shotIndex,lastShotSpeed*speedFactor), shotIndex>graphShotCount, 999);
				if (shotIndex>graphShotCount){
				referenceSeries.appendData(new DataPoint(shotIndex, powerLimitSpeed), shotIndex>graphShotCount, 999);
				shotGraph.getViewport().setMinX(0.0);
				shotGraph.getViewport().setMaxX(shotIndex);}
				refreshGraphs(true);
			}
		}
	}
	
	/**
	 * Copies plotPoints as doubles on the calling thread before posting, so the UI runnable keeps
	 * its own list while recordLoop later clears and refills plotPoints.
	 */
	private void refreshGraphs(boolean onlyShotGraph) {
		ArrayList<Double> row = new ArrayList<Double>();
		for (int i : plotPoints) {
			row.add(i + 0.0);
		}
		uiHandler.post(new GraphRefreshRunnable(this, onlyShotGraph, row));
	}

	/**
	 * Picks the label whose value string equals the stored listSpeeds, then listPowers, preference
	 * and posts it in mode 1; no match posts nothing and the old label stays. Commas become dots
	 * first so values saved in comma locales still match.
	 */
	private void applyDisplayUnits() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String tempText="";
		String[] displayNames = getResources().getStringArray(R.array.speedDisplay);
    	String[] displayVals = getResources().getStringArray(R.array.speedDisplayVals);
		String prefVal = preferences.getString("listSpeeds", "1.0").replace(",",".");
		for (int i=0;i<displayVals.length;i++){
	    	if (displayVals[i].equals(prefVal)){
	    	tempText =  displayNames[i];
			uiHandler.post(new TextUpdateRunnable(this, R.id.textSpeedUnits, tempText, 1));//Set Speed units
	    	}
    	}
		displayNames = getResources().getStringArray(R.array.powerDisplay);
    	displayVals = getResources().getStringArray(R.array.powerDisplayVals);
		prefVal = preferences.getString("listPowers", "1.0").replace(",",".");
		for (int i=0;i<displayVals.length;i++){
	    	if (displayVals[i].equals(prefVal)){
	    		tempText = displayNames[i];
				uiHandler.post(new TextUpdateRunnable(this, R.id.textPowerUnits, tempText, 1));//Set Power units
		    	}
    	}
		
		postTextColor(notOverPowerColor, R.id.textPowerDisplay);//Set power color
		postTextColor(notOverPowerColor, R.id.textPowerDisplayDecimal);//Set power color
	}

	/**
	 * Reads each setting from the default SharedPreferences, parsing numbers after turning commas
	 * into dots; a non-numeric entry throws NumberFormatException, which onResume catches and
	 * reports. Distances are divided by the listUnits factor and the weight by weightUnits.
	 */
	private void loadPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		distanceText = preferences.getString("editTextDistance", "20.0").replace(",",".");
		devDistanceText = preferences.getString("editTextDevDistance", "1.0").replace(",",".");
		devAngleText = preferences.getString("editTextDevDistanceAngle", "1.0").replace(",",".");
		distance = Double.parseDouble(distanceText)/Double.parseDouble(preferences.getString("listUnits", "1.0").replace(",","."));
		devDistance = Double.parseDouble(devDistanceText)/Double.parseDouble(preferences
				.getString("listUnits", "1.0").replace(",","."));
		devAngle = Double.parseDouble(devAngleText)/Double.parseDouble(preferences
				.getString("listUnits", "1.0").replace(",","."));
		bcValue = Double.parseDouble(preferences.getString("bcUnits", "0.025").replace(",","."));
		// A bcUnits value of 0 selects the separately entered bcValue instead.
		if (bcValue==0){bcValue = Double.parseDouble(preferences.getString("bcValue", "0.031").replace(",","."));}
		languageEnglish  = preferences.getBoolean("languageSelect", false);
		targetDelay  = Double.parseDouble(preferences.getString("targetDelay", "0.075").replace(",","."));
		pelletWeight = Double.parseDouble(preferences.getString("editTextWeight", "15.9").replace(",",".")) / Double
				.parseDouble(preferences.getString("weightUnits", "1.0").replace(",","."));
		saveToServer = preferences.getBoolean("checkSaveServer", false);
		sensitivity = preferences.getInt("editSensitivity", 50);
		powerLimit = Double.parseDouble(preferences.getString("editPowerLimit", "12.0").replace(",","."));		
		powerFactor = Double.parseDouble(preferences.getString("listPowers", "1.0").replace(",","."));
		speedFactor = Double.parseDouble(preferences.getString("listSpeeds", "1.0").replace(",","."));
		// Inverts power = weight·speed²/450240, then scales for display: a limit of 12 with weight
		// 15.9 gives sqrt(12·450240/15.9) ≈ 582.9 before speedFactor.
		powerLimitSpeed = Math.sqrt((powerLimit*450240/pelletWeight))*speedFactor;
		projectName = preferences.getString("editProjName", "Pellet");
		gunName = preferences.getString("gunMakeText", "Gun") + " " + preferences.getString("gunModelText", "Model");

		// Locked builds never show the over-power colors, whatever the preference says.
		if (unlocked) {
			powerWarningEnabled = preferences.getBoolean("checkPowerWarning", true);
		} else {
			powerWarningEnabled = false;
		}
		overPowerColor = preferences.getInt("overPowerColor", getResources().getInteger(R.integer.defaultOverPowerColour));
		notOverPowerColor = preferences.getInt("notOverPowerColor", getResources().getInteger(R.integer.defaultNotOverPowerColour));
		// Each offset is a straight-line length, devAngle across and devDistance or
		// distance-devDistance along, times 0.00268712; recordLoop adds the low one and subtracts
		// the high one. devAngle 1, devDistance 1 and distance 20 give about 0.0038 and 0.0511.
		sightOffsetLow = (Math.sqrt(devAngle*devAngle + devDistance*devDistance)*0.00268712);	
		sightOffsetHigh = (Math.sqrt(devAngle*devAngle + (distance-devDistance)*(distance-devDistance))*0.00268712);
		graphLineColor = preferences.getInt("graphLineColour", getResources().getInteger(R.integer.defaultGraphLineColour));
		powerWarningColor = preferences.getInt("graphPowerWarningColour", getResources().getInteger(R.integer.defaultGraphPowerColour));
		// graphShots is parsed as a plain integer with no comma handling.
		graphShotCount = Integer.parseInt(preferences.getString("graphShots", "40"));
		
		String[] sensitivityThresholds = getResources().getStringArray(R.array.sensitivityUnitsVals);
        Double.parseDouble(preferences.getString("deBounce", "1.0").replace(",",".")); 
        // sensitivity/10 picks the entry, index 5 for the default 50, so the array needs an entry
        // at that index; four times the entry widens the idle band on each side, an entry of 2
        // giving bounds 106 and 144.
        int offset = 4*Integer.parseInt(sensitivityThresholds[sensitivity/10]);
        
        upperShotBound = 136+offset;
        lowerShotBound = 114-offset;
	}
	
	/**
	 * Rebuilds the table, the shot graph and all running statistics from one list's rows and
	 * returns one more than the row count (1 when empty), which onResume turns back into
	 * shotCount. It touches views directly, so it must run on the UI thread; the main displays end
	 * up showing the last row.
	 */
	private int loadShotList(int listNumber){ //load shots
		double roundedPower;
		int displaySpeed;
		shotSeries.resetData(new DataPoint[0]);
		referenceSeries.resetData(new DataPoint[0]);
		shotIndex = 0;
		shotGraph.getViewport().setXAxisBoundsManual(true);
		shotGraph.getViewport().setMinX(0.0);
		shotGraph.getViewport().setMaxX(graphShotCount);

		TableLayout table = findViewById(R.id.tableLayout1);
		int rowCount = table.getChildCount();
		// Removes the child at index 1 over and over, so row 0 stays and every later row goes.
		for(int i=1;i<=rowCount;i++){
				table.removeView(table.getChildAt(1));
		}
		// Sums and extremes start from zero so the loop below rebuilds them only from stored rows.
		shotCount = 0;
		minSpeed = 0;
    	maxSpeed = 0;
		avgSpeed = 0.0;
		speedSum = 0.0;
		speedSquareSum = 0.0;
		minPower = 0;
    	maxPower = 0;
		avgPower = 0.0;
		powerSum = 0.0;
		powerSquareSum = 0.0;
		spreadSpeed = 0;
		spreadPower = 0.0;
		sdPower = 0.0;
        String tempText = "";
        
//set up display vals for units:
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	String[] displayNames = getResources().getStringArray(R.array.speedDisplay);
    	String[] displayVals = getResources().getStringArray(R.array.speedDisplayVals);
    	String prefVal = preferences.getString("listSpeeds", "1.0").replace(",",".");
    	String speedUnits="";
    	for (int i=0;i<displayVals.length;i++){
	    	if (displayVals[i].equals(prefVal)){
	    		speedUnits =  displayNames[i];
		    }
    	}
    	String powerUnits="";
    	displayNames = getResources().getStringArray(R.array.powerDisplay);
    	displayVals = getResources().getStringArray(R.array.powerDisplayVals);
    	prefVal = preferences.getString("listPowers", "1.0").replace(",",".");
    	for (int i=0;i<displayVals.length;i++){
	    	if (displayVals[i].equals(prefVal)){
	    		powerUnits =  displayNames[i];
		    }
    	}
//done with units
    	
		Cursor c = database.rawQuery("SELECT * FROM shotlist where ListID = " + listNumber + " order by Shot Asc", null);
		int shot;
		if (c.getCount() == 0) {
			postTextView("00", 5);
			postTextView("0",2);
			postTextColor(notOverPowerColor, R.id.textPowerDisplay);
			postTextColor(notOverPowerColor, R.id.textPowerDisplayDecimal);
			updateStatsDisplay();
			shot = 1;
		} else {
			if (c.moveToFirst()) {
				c.moveToFirst();
				shot = 1;
				do {
					int speed = c.getInt(c.getColumnIndex("Speed"));
					Double storedPower = c.getDouble(c.getColumnIndex("Power"));
					// The stored Speed is converted by speedFactor and truncated to an int before
					// it reaches the statistics.
					displaySpeed = (int)(speed*speedFactor);
					Double shownPower = storedPower*powerFactor;
					// powerFactor 0 replaces the energy with weight·speed/1000 for both the shown
					// and the numeric value, e.g. 15.9 and 560 give 8.904.
					if (powerFactor==0){
						shownPower = pelletWeight*speed/1000;
						storedPower = shownPower;
					}
					String gunShot = c.getString(c.getColumnIndex("Gun"));
					String projectShot = c.getString(c.getColumnIndex("Pellet"));
					
					DecimalFormat format = new DecimalFormat("0.0");
					// Rounds to one decimal by formatting and parsing back; the comma replace
					// keeps the parse working in comma-decimal locales.
					roundedPower = Double.parseDouble(format.format(shownPower).replace(",","."));// round power

				    addShotRow(shot, displaySpeed, speed, speedUnits, roundedPower, storedPower, powerUnits, gunShot, projectShot, false);
				    // Past graphShotCount points the series scrolls and the view widens to
				    // 0..shotIndex.
				    shotSeries.appendData(new DataPoint(++shotIndex,displaySpeed), shotIndex>graphShotCount, 999);
					referenceSeries.appendData(new DataPoint(shotIndex, powerLimitSpeed), shotIndex>graphShotCount, 999);
					shotGraph.getViewport().setMinX(0.0);
					shotGraph.getViewport().setMaxX(shotIndex);
				    shotCount += 1;
				    shot += 1;
	
					speedSum += displaySpeed;
					powerSum += roundedPower;
					
					speedSquareSum += displaySpeed*displaySpeed;
					powerSquareSum += roundedPower*roundedPower;
					avgSpeed = speedSum / shotCount;
				    avgPower = powerSum / shotCount;
					// 0 doubles as "not set yet" for every extreme, so a value of 0 is replaced by
					// the next value that comes.
					if ((displaySpeed < minSpeed) || (minSpeed == 0)) {
						minSpeed = displaySpeed;
					}
					if ((displaySpeed > maxSpeed) || (maxSpeed == 0)) {
						maxSpeed = displaySpeed;
					}
					
					if ((roundedPower < minPower) || (minPower == 0)) {
						minPower = roundedPower;
					}
					
					if ((roundedPower > maxPower) || (maxPower == 0)) {
						maxPower = roundedPower;
					}
				} while (c.moveToNext());
				// With fewer shots than graphShotCount, the limit line is padded from the last
				// shot out to graphShotCount and the final setMaxX leaves the view at
				// 0..graphShotCount.
				if (shotIndex<graphShotCount){
					int pointNum = (int)shotIndex;
					while(pointNum<=graphShotCount){
						referenceSeries.appendData(new DataPoint(pointNum, powerLimitSpeed), false, 999);
						shotGraph.getViewport().setMinX(0.0);
						shotGraph.getViewport().setMaxX(pointNum);
						pointNum++;
					}
				}
				spreadSpeed = maxSpeed - minSpeed;
				spreadPower = maxPower - minPower;				
				// Deviations are computed from sums of the rounded powers and truncated speeds,
				// not the stored values.
				sdPower = calcPowerDeviation(avgPower, shotCount);
				calcSpeedDeviation(avgSpeed, shotCount);
	
				boolean blackText = false;
				// roundedPower and displaySpeed still hold the last row here; a power above 999.0
				// is shown divided by ten with the decimal view painted black.
				if (roundedPower>999.0){
					roundedPower = roundedPower/10;
					postTextColor(Color.BLACK, R.id.textPowerDisplayDecimal);
				}
				// powerTenths is the power in tenths: below 10 it gets a leading zero (0.7 → 7 →
				// "07"); four or more digits (100.0 and up) set blackText, which keeps the decimal
				// view out of the color updates below.
				Integer powerTenths = (int)(roundedPower*10);
				if (powerTenths<10){tempText="0"+powerTenths;postTextView(tempText, 5);} else {if (powerTenths>999){tempText=""+powerTenths;postTextView(tempText, 5);blackText = true;} else {tempText=""+powerTenths;postTextView(tempText, 5);}}
				
				tempText=""+displaySpeed;
				postTextView(tempText,2);
				
				// The last row's power is compared with powerLimit only when warnings are enabled.
				if ((powerWarningEnabled)&&(roundedPower>=powerLimit)){
					postTextColor(overPowerColor, R.id.textPowerDisplay);//set power main
					if (!blackText) postTextColor(overPowerColor, R.id.textPowerDisplayDecimal);//set power decimal
				} else {
					postTextColor(notOverPowerColor, R.id.textPowerDisplay);//set power main
					if (!blackText) postTextColor(notOverPowerColor, R.id.textPowerDisplayDecimal);//set power decimal
				}
				updateStatsDisplay();
	
			} else {//cant read the data
				postTextView("00", 5);
				postTextView("0",2);
				postTextColor(notOverPowerColor, R.id.textPowerDisplay);
				postTextColor(notOverPowerColor, R.id.textPowerDisplayDecimal);
				updateStatsDisplay();
				shot = 1;
			}
		}
		c.close();
		return shot;
	}
	
	/**
	 * Posts each statistic as text: powers with one decimal and a dot, speeds as whole numbers;
	 * the speed deviation is recomputed here from the current sums. Code 3 receives the shot
	 * count.
	 */
	private void updateStatsDisplay(){
		DecimalFormat format = new DecimalFormat("0.0");
		postTextValue(format.format(spreadPower).replace(",","."), R.id.textShotSpreadPower); //max-min
		postTextValue(format.format(sdPower).replace(",","."), R.id.textShotSDPower); //std deviation
		postTextValue(format.format(avgPower).replace(",","."), R.id.textShotAvgPower); //avg
		postTextValue(format.format(maxPower).replace(",","."), R.id.textShotMaxPower); //max
		postTextValue(format.format(minPower).replace(",","."), R.id.textShotMinPower); //min		
		 
		postTextValue(""+spreadSpeed, R.id.textShotSpreadSpeed); //max-min
		postTextValue(""+calcSpeedDeviation(avgSpeed, shotCount), R.id.textShotSDSpeed); //std dev
		postTextValue(""+(int)avgSpeed, R.id.textShotAvgSpeed); //avg
		postTextValue(""+maxSpeed, R.id.textShotMaxSpeed); //max
		postTextValue(""+minSpeed, R.id.textShotMinSpeed); //min	
		postTextView(""+shotCount, 3);
	}
	
	/**
	 * Sample standard deviation from the running sums, scaled by 0.95 and truncated: av2 is
	 * count·avg² by repeated addition, giving sqrt((Σx² − n·avg²)/(n−1)). Speeds 500, 510, 520
	 * give 780500 − 780300 = 200, /2 = 100, sqrt 10, ×0.95 = 9.5 → 9. It reads speedSquareSum,
	 * which must be current; 0 or 1 shots return 0.
	 */
	private int calcSpeedDeviation(double avg, int count) {

		int sd;

		double av2 = 0;
		for (int i = 1; i <= count; i++) {
			av2 += avg * avg;
		}
		
		sd = 0;
		if (count > 1) {
		    sd = (int) (Math.pow( (speedSquareSum - av2) / (count-1), 0.5)*0.95);
		}
		
		return sd;
	}
	
	/**
	 * Same formula as calcSpeedDeviation over powerSquareSum, without truncation; 0 or 1 shots
	 * return 0.0.
	 */
	private Double calcPowerDeviation(double avg, int count) {

		Double sd;

		double av2 = 0;
		for (int i = 1; i <= count; i++) {
			av2 += avg * avg;
		}
		
		sd = 0.0;
		if (count > 1) {
		    sd = Math.pow( (powerSquareSum - av2) / (count-1), 0.5)*0.95;
		}
		
		return sd;
	}
	
    /**
     * Hands the row to ShotRowRunnable on the UI thread; NEW is true for a freshly measured shot
     * from recordLoop and false for rows reloaded by loadShotList.
     */
    public final void addShotRow(final int Number, final int Speed, final int NumericSpeed, final String Units, final Double Power, final Double NumericPower, final String Punit, final String Gun, final String Pellet, final boolean NEW) {
    	uiHandler.post(new ShotRowRunnable(this, Number, Speed, Units, Power, Punit, Gun, Pellet, NEW, NumericSpeed, NumericPower)); //table row here
    }
    
    /**
     * These static accessors and wrappers give classes in this package reach to the activity's
     * private fields and methods through an explicit instance.
     */
    static Handler getHandler(CCMA a) {

        return a.uiHandler;        

    }
    static double getSampleIndex(CCMA a) {

        return a.sampleIndex;        

    }
    static int getShotMarkIndex(CCMA a) {

        return a.shotMarkIndex;        

    }static int getHitMarkIndex(CCMA a) {

        return a.hitMarkIndex;        

    }static int getDelayMarkIndex(CCMA a) {

        return a.delayMarkIndex;        

    }static void setSampleIndex(CCMA a, double d) {

        a.sampleIndex = d;        

    }
    static void showMessage(CCMA a, String title, String message) {

        a.showAlert(title, message);        

    }
    
    /**
     * Posts the speed text in mode 0 one second later rather than at once.
     */
    static void postSpeedDisplay(CCMA a, String text) {

        a.uiHandler.postDelayed(new TextUpdateRunnable(a, R.id.textSpeedDisplay, text, 0), 1000L);        

    }
    static void postTextView(CCMA a, String text, int id){
		a.postTextView(text, id);
	}
   static void postTextColor(CCMA a, int color, int id){
	    a.postTextColor(color, id);
   }
    static void postTextValue(CCMA a, String text, int id){
	    a.postTextValue(text, id);
   }
    /**
     * Starts the recorder, seeds the sound graph with 126 zero points at x 0..125 so it is full
     * from the start, then starts recordThread. audioRecord must be non-null and recordThread a
     * fresh, unstarted Thread, otherwise the exception is shown in an alert; preferences are
     * reloaded afterwards either way.
     */
    static void startRecording(CCMA a) {

        try {

                    a.audioRecord.startRecording();

                    
                    a.soundSeries.resetData(new DataPoint[0]);

                    a.sampleIndex = 0.0D;

                    while (a.sampleIndex <= 125.0D)

                    {

                        // true scrolls to the end and the cap of 125 limits how many points the
                        // series keeps.
                        a.soundSeries.appendData(new DataPoint(a.sampleIndex, 0.0D), true, 125);

                        a.sampleIndex += 1.0D;

                    }

                    a.recordThread.start();

        }

        catch (Exception e)

        {

            a.showAlert(a.getString(R.string.aberrortitle), new StringBuilder().append(e.getCause()).append(" ").append(e.getMessage()).toString());

        }

    	a.loadPreferences();


    }
    static void showTourPage(CCMA a, int p) {

        a.showTour(p);        

    }
    static void plotShotGraph(CCMA a) {

        a.plotShot();        
    }
    
    static int loadShotListStatic(CCMA a, int list) {

        return a.loadShotList(list);        
    }
    
    // Reads the recorder while recording is active, detects shots and updates the display
    static void recordLoop(CCMA a)
	{
		// Two bytes make one 16-bit sample.
		int shortSize = 2;
    	// Sized from bufferSize, so createRecorder must have succeeded before recording starts.
    	byte audioData[] = new byte[a.bufferSize];
		int bytesread;
		int samples[];
		int[] hist;
		int[] sorted;
		long sinceShot=0;
		String tempText;
		hist = new int[256];
		samples = null;
		int quiets = 0;

		int displaySpeed;
		double rawPower;
		
		TextView speedUnitsText = a.findViewById(R.id.textSpeedUnits);//Speed units
		TextView powerUnitsText = a.findViewById(R.id.textPowerUnits);//Power units
		
		// Each pass waits in read until the buffer is filled, so clearing recordingActive ends the
		// loop only after that read returns.
		while (a.recordingActive.get()) {
    		bytesread = a.audioRecord.read(audioData, 0, a.bufferSize);
			if (AudioRecord.ERROR_INVALID_OPERATION != bytesread)
			{
				// Each byte is widened to an unsigned value 0..255 and carried in a char.
				char chars[] = new char[audioData.length];
				for (int ii = 0; ii < audioData.length; ii++) {
					chars[ii] = (char) (audioData[ii] & 0xff);//Convert audio data from bytes to char
			    } 
				String text =new String(chars);
				int j=0;
				int pair[] = new int[2];
				int levels[] = new int[text.length()/shortSize];
				for (int ii=0; ii<text.length(); ii++){
			        char byteValue = text.charAt(ii); //Retrieve each byte from String
			        // Even positions are treated as the low byte and odd ones as the high byte;
			        // the level is the high byte shifted by 128, dividing by 256 drops the low
			        // byte. Negative samples (high byte 128..255) map to 0..127 and others to
			        // 128..255: 0xFFFF gives 127, 0x0000 gives 128, 0x0100 gives 129, so silence
			        // sits near 127–128.
			        if(j==0){//even
			        	pair[j]=byteValue;
			        	j++;
			        } else {//odd
			        	pair[j]=byteValue;
			        	if(pair[1]>=128){
			        		// (ii-j)/shortSize is the sample index of the pair: bytes 6 and 7 give
			        		// (7-1)/2 = 3.
			        		levels[(ii-j)/shortSize]=(int) Math.floor(((char) (0+(char)((pair[1]&0xFF)&0x7f))*256+pair[0])/256);
			        	} else {
			        		levels[(ii-j)/shortSize]=(int) Math.floor(((char) (128+(char)((pair[1]&0xFF)&0x7F))*256+pair[0])/256);
			        	}
			        	j=0;
			        }
			    }
				sorted = new int[levels.length];
				for (int ii=0; ii<levels.length; ii++)//fill the arrays
			    {
			    	sorted[ii]=levels[ii];
			    	// hist is declared outside the read loop and never cleared, so it counts every
			    	// sample since recordLoop started. The 0..255 range of levels keeps the index
			    	// inside the 256 slots.
			    	hist[levels[ii]]++;
			    	if(ii%200==0){
						// Every 200th level of the buffer, starting at index 0, goes to the sound
						// graph through SamplePostTask.
						a.uiHandler.post(new SamplePostTask(a, levels[ii]));
					}
			    }
		        // Sorting a copy gives the buffer's minimum and maximum while levels keeps time
		        // order.
		        Arrays.sort(sorted); //Sort to make searching easier
		        int minLevel = sorted[0];
		        int maxLevel = sorted[sorted.length-1];
		        
		        // A shot starts when any sample in this buffer leaves the [lowerShotBound,
		        // upperShotBound] band. The check is skipped while a shot is already in progress,
		        // so sinceShot keeps the time of the first trigger.
		        if (  ( (minLevel<(a.lowerShotBound)) || (maxLevel>(a.upperShotBound)) )  &&  (!a.shotInProgress.get()) ){//TrySet shotInProgress
		        	a.shotInProgress.set(true);
			        sinceShot = System.currentTimeMillis();
		        }
	
		        if (a.shotInProgress.get())//Shot in Progress 
		        {
		        	
					// Posted for each buffer while a shot is in progress.
					a.uiHandler.post(new VisibilityTask(a, true));
					
		        	if(samples!=null){ //Add in extra half buffer to get sharp trigger
			        	int totLen = samples.length + levels.length;
			        	int[] arrFull = new int[totLen];
			        	for (int ii=0; ii<samples.length; ii++)//fill the arrays
					    {
			        		arrFull[ii]=samples[ii];
					    }
			        	for (int ii=0; ii<levels.length; ii++)//fill the arrays
					    {
			        		arrFull[samples.length+ii]=levels[ii];
					    }
			        	// A buffer that reaches both edges of the band resets the quiet counter;
			        	// any other buffer counts as quiet, so more than quietFrameLimit such
			        	// buffers end the shot.
			        	if((minLevel<=a.lowerShotBound)&&(maxLevel>=a.upperShotBound)){
			        	quiets = 0;
			        	} else { quiets ++; }
		        		samples = arrFull;
		        	} else {
		        		samples = levels;
		        		
		        	}
					// Evaluation runs once more than shotTimeoutMs has passed since the trigger or
					// the quiet count passes its limit, whichever comes first; samples then holds
					// every buffer since the trigger.
					if ((sinceShot!=0)&&((System.currentTimeMillis() - sinceShot > a.shotTimeoutMs) || quiets > a.quietFrameLimit)){
		        		
						a.uiHandler.post(new VisibilityTask(a, false));
						
		        		a.shotInProgress.set(false);

						Map<String, Integer> map = new HashMap<String, Integer>();
					    int count = 0;
					    for ( int i = 0; i < 256 ; i++ ) {
				            map.put((Integer.valueOf(i)).toString(),hist[i]);
					        count = count + hist[i];
					    }
					    count = count/200;//Threshold is the total count divided by 200
					    int noiseFloorAbove = 0;
				        // Keys and values are copied from the same HashMap, so position i in one
				        // list matches position i in the other; indexOf takes the first level in
				        // map order when several levels share a count.
				        List<String> list = new LinkedList<String>(map.keySet());
				        List<Integer> temp = new LinkedList<Integer>(map.values());
				        for (Object levelCount : new TreeSet<Integer>(temp).toArray()) {
					        if ((int) levelCount < count)
					        	noiseFloorAbove = Integer.valueOf(list.get(temp.indexOf(levelCount)));//Key of the largest count below the threshold
					    }
				        int  shotThreshold=Integer.valueOf(noiseFloorAbove);//Set shot detection to value found above
				        
					    // delaySamples is how far to jump past the shot start before looking for
					    // the hit: 44100 × 0.075 = 3307.
					    double delay = a.recorderSampleRate * a.targetDelay; //Use delay from settings
					    int delaySamples= (int)delay;
					    int startSamp = 0;
					    int endSamp=0;
					    // Search for samples above or below threshold
					    int shotThresholdDetection = (255-shotThreshold)/2;

					    boolean hitFound=false;
					   // The first crossing after index 50 marks the start and the index then
					   // jumps delaySamples ahead plus the loop step; the next crossing is the hit
					   // and ends the search. Crossings in the first 51 samples are ignored, and
					   // with no hit endSamp stays 0, making shotDuration zero or negative.
					   for (int ii=0; ii<samples.length && !hitFound; ii++)
					    {

				        	if (Math.abs(127-samples[ii])>shotThresholdDetection) {//shot detected
				        		if((ii>50)&&(startSamp==0)){
				        			startSamp=ii;//where the shot starts
				        			ii+=delaySamples;//skip ahead to end of first signal
				        		} else {
				        			if((startSamp>0)&&(!hitFound)){
				        				hitFound=true;
				        				endSamp=ii;//where the shot ends
				        			}
				        		}
				        	}
					    }
						
					    double shotDuration = endSamp-startSamp;
					    // Up to sampleRateSetting/100 samples of lead-in (441 at 44100) and up to
					    // sampleRateSetting/10 samples after the end are kept for the plot, which
					    // stops at the last sample.
					    int startOffset = Math.min(startSamp,a.sampleRateSetting/100);
					    int shotEnd = Math.min(samples.length-1-endSamp,a.sampleRateSetting/10);
					    
						// The mark indices are divided by 100 because plotPoints keeps every 100th
						// sample, so they are in plot-point units.
						a.shotMarkIndex = (startOffset)/100;
						a.hitMarkIndex = (startOffset+(int)shotDuration)/100;
						a.delayMarkIndex = (startOffset+delaySamples)/100;
						
						startOffset = startSamp-startOffset;
						endSamp = endSamp+shotEnd;

						a.plotPoints.clear();
						while(startOffset<=endSamp){
							a.plotPoints.add(samples[startOffset]);
							startOffset+=100;
						}
						
					    // Flight time is the start-to-hit interval in seconds corrected by the two
					    // sight offsets; speed is distance/flightTime × 3 times
					    // 10^(distance·3·0.4335/(bcValue·24000)), rounded up. 4000 samples at
					    // 44100, offsets 0.0038 and 0.0511, distance 20 and bcValue 0.025 give
					    // 0.0434 s and 1383 × 1.105, about 1529.
					    double flightTime = ((shotDuration/a.recorderSampleRate)+a.sightOffsetLow-a.sightOffsetHigh);
					    int speedFps = (int) Math.ceil(Math.pow(10 , ((a.distance*3)-0)*0.4335/(a.bcValue*24000))*(a.distance/flightTime*3));
					    // Only speeds from 1 to 5300 count as a shot; above 5300 or below 0 the
					    // display gets "-ER-" through code 102 and every graph refreshes, while
					    // exactly 0 is dropped with neither.
					    if((speedFps>0)&&(speedFps<=5300)){	//Shot detected	
					    	a.shotCount++;
							// Same formula that loadPreferences inverts: 15.9 at 560 gives 11.07
							// before powerFactor; powerFactor 0 switches to weight·speed/1000.
							rawPower = a.pelletWeight * (speedFps*speedFps)/450240;
							double power = rawPower * a.powerFactor;
							if (a.powerFactor==0){
								rawPower = a.pelletWeight*speedFps/1000;
								power = rawPower;
							}
							// powerTenths is the power in tenths after rounding to one decimal, e.g.
							// 12.04 → "12.0" → 120. The comma replace keeps parsing working where
							// the locale's decimal separator is a comma.
							final Integer powerTenths = (int)((Double.parseDouble(new DecimalFormat("0.0").format(power).replace(",",".")))*10);// round power
							
							displaySpeed = (int)(speedFps*a.speedFactor);//Change displayed speed as per prefs
							
							boolean blackText = false;
							// rawPower above 999 paints the decimal view black and keeps the later
							// color updates off it.
							if (rawPower>999){
								blackText = true;
								a.postTextColor(Color.BLACK, R.id.textPowerDisplayDecimal);
							}
							a.postTextColor(Color.WHITE, R.id.textSpeedDisplay);
							
		                    // Show Speed
							tempText=""+displaySpeed;
							a.postTextView(tempText, 2);
							double roundedPower = powerTenths/(double)10;
		    				
		    				// The unit labels are read from their text views on this thread; the
		    				// row gets both the display values and the raw speed and power.
		    				a.addShotRow(a.shotCount, displaySpeed, speedFps, speedUnitsText.getText().toString(), roundedPower, rawPower, powerUnitsText.getText().toString(), a.gunName, a.projectName, true);
	    					    
		                    //update stats 
							if((a.minSpeed > displaySpeed)||(a.minSpeed==0)){a.minSpeed=displaySpeed;}
		                    if((a.maxSpeed < displaySpeed)||(a.maxSpeed==0)){a.maxSpeed=displaySpeed;}
							
							a.speedSum +=  displaySpeed;
							a.speedSquareSum +=  displaySpeed*displaySpeed;
							a.avgSpeed = a.speedSum / a.shotCount;
		                    a.spreadSpeed = a.maxSpeed - a.minSpeed;
		                    a.calcSpeedDeviation(a.avgSpeed, a.shotCount);
	
		                    if(((roundedPower) < a.minPower)||(a.minPower==0)){a.minPower=(roundedPower);}
		                    if(((roundedPower) > a.maxPower)||(a.maxPower==0)){a.maxPower=(roundedPower);}
		                    
							a.powerSum +=  (roundedPower);
							a.powerSquareSum +=  (roundedPower)*(roundedPower);
							a.avgPower = a.powerSum / a.shotCount;
		                    a.spreadPower = a.maxPower - a.minPower;
		                    a.sdPower = a.calcPowerDeviation(a.avgPower, a.shotCount);
		    				
		    				//Set color
		    				a.postTextView((powerTenths<10?"0":"")+(powerTenths.toString()), 5);
		    				if ((powerWarningEnabled) && (roundedPower>=a.powerLimit)){
		    					a.postTextColor(a.overPowerColor, R.id.textPowerDisplay);//set power main
		    					if (!blackText){
		    						a.postTextColor(a.overPowerColor, R.id.textPowerDisplayDecimal);}//set power decimal
				            } else {				            	
				            	a.postTextColor(a.notOverPowerColor, R.id.textPowerDisplay);//set power main
				            	if (!blackText){
				            		a.postTextColor(a.notOverPowerColor, R.id.textPowerDisplayDecimal);
				            	}//set power decimal
				            }
		    				a.updateStatsDisplay();
		
	                        
		    				// With server saving on, recording stops first, then the dialog
		    				// runnable gets the samples array, speed and threshold; the later
		    				// samples=null only drops this loop's reference, not the runnable's.
		    				if(a.saveToServer){
								if(a.recordingActive.get()){
									// Stop sequence shared with the menu handlers: clear the flag,
									// drop the thread reference, stop the recorder, empty the
									// sound graph and reset the status texts through codes 1 and
									// 99; the loop then ends after this pass.
									a.recordingActive.set(false); //Turn off recording
									a.recordThread = null;
									a.audioRecord.stop();
									a.soundSeries.resetData(new DataPoint[0]);
									a.sampleIndex = 0;
									a.postTextView("", 1);
									a.postTextView(a.getString(R.string.bsm), 99);
								} 
								a.uiHandler.post(new ConfirmSendDialogRunnable(a, samples, speedFps, shotThreshold));
							}
		                    
		                    // Locked builds stop recording after every tenth shot (10, 20, …);
		                    // integer division makes the floor test the same as shotCount % 10 ==
		                    // 0.
		                    if((!unlocked) && (Math.floor(a.shotCount/10)*10==a.shotCount)&&(a.recordingActive.get())){
		                    	a.recordingActive.set(false); //Turn off recording
								a.recordThread = null;
								a.audioRecord.stop();
								a.soundSeries.resetData(new DataPoint[0]);
								a.sampleIndex = 0;
								a.postTextView("", 1);
								a.postTextView(a.getString(R.string.bsm), 99);
		                    }
					    } else {
							if ((speedFps>5300)||(speedFps<0)){a.refreshGraphs(false);a.postTextView("-ER-",102);}
					    }
					    // Kept even for rejected speeds; plotShot skips values of 0 or less.
					    a.lastShotSpeed = speedFps;
					    samples=null;
					    quiets = 0;
					} //Plot graphs 
		        } //not null 
			} //not error 
    	}
	}

    /**
     * Defaults until onCreate loads preferences: a preferred rate of 44100, 40 shots across the
     * graph and a 150-pixel swipe distance for onTouch.
     */
    public CCMA(){


        distance = 0.0D;

        devDistance = 0.0D;

        devAngle = 0.0D;

        bcValue = 0.0D;

        targetDelay = 0.0D;

        pelletWeight = 0.0D;

        saveToServer = false;

        sensitivity = 0;

        projectName = "";

        gunName = "";

        powerLimit = Double.valueOf(0.0D);

        // -52429 is 0xFFFF3333, the same as the powerWarningColor default.
        overPowerColor = -52429;

        notOverPowerColor = Color.WHITE;

        sampleRateSetting = 44100;

        shotCount = 0;

        minSpeed = 0;

        maxSpeed = 0;

        avgSpeed = 0.0D;

        speedSum = 0.0D;

        speedSquareSum = 0.0D;

        minPower = 0.0D;

        maxPower = 0.0D;

        avgPower = 0.0D;

        powerSum = 0.0D;

        powerSquareSum = 0.0D;

        spreadSpeed = 0;

        spreadPower = Double.valueOf(0.0D);

        sdPower = Double.valueOf(0.0D);


        shotMarkIndex = 0;

        hitMarkIndex = 0;

        delayMarkIndex = 0;

        sampleIndex = 0.0D;

        shotIndex = 0.0D;

        plotPoints = new ArrayList<>();

        graphShotCount = 40;

        swipeThreshold = 150;

    }
	

    /** Called when activity loads. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        String title = "";
		// Expects intent extras holding "unlock", a non-null "title" and "message"; a missing
		// bundle or title throws NullPointerException here. An empty title skips the opening
		// alert.
		final Bundle extras = getIntent().getExtras();
		unlocked = extras.getBoolean("unlock");
		title = extras.getString("title");
    	String message = extras.getString("message");
        if (!title.isEmpty()){showAlert(title,message);}      
       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Writes the private sHasPermanentMenuKey field so the device reports no hardware menu
            // key and menus use the overflow; any failure is ignored.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception ex) {}
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	actionBar.hide();
		}
        // Preferences come first: the language choice, graphShotCount and powerLimitSpeed are all
        // needed before initViews.
        loadPreferences();
        if(languageEnglish){setLocale("en");}
		
  	    //*************Open db******************
		try {
			// Opens the app database and creates the four tables if missing; seed rows go in only
			// when pelletlist yields no calibers, which also sets databaseCreated. Any SQL error
			// is shown and onCreate carries on.
			database = this.openOrCreateDatabase("QuavoVio", MODE_PRIVATE, null);
			database.execSQL("CREATE TABLE IF NOT EXISTS gunlist (ID INT(5), Type INT(2), Make VARCHAR, Model VARCHAR, Pistol INT(1));");
			database.execSQL("CREATE TABLE IF NOT EXISTS pelletlist (ID INT(5), Name VARCHAR, Caliber VARCHAR, Metric DOUBLE, BC DOUBLE);");
			database.execSQL("CREATE TABLE IF NOT EXISTS shotlist (ListID INT(5), Shot INT(10), Date INT(10), Speed INT(5), Power DOUBLE, Gun VARCHAR, Pellet VARCHAR);");
			database.execSQL("CREATE TABLE IF NOT EXISTS systeminfo (ID INT(5), `Key` VARCHAR, Value VARCHAR);");
			Cursor c;
			c = database.rawQuery("SELECT DISTINCT Caliber FROM pelletlist", null);

			if((c.getCount() == 0)){

				database.execSQL("INSERT INTO gunlist (ID, Type, Make, Model, Pistol) VALUES (1, 1, 'Update From Web', 'Update From Web',1);");
				database.execSQL("INSERT INTO pelletlist ( ID , Name , Caliber , Metric, BC )  VALUES (1,'Air Arms Field Diabolo', '0.177',0.547,0.020);");
				database.execSQL("INSERT INTO pelletlist ( ID , Name , Caliber , Metric, BC )  VALUES (2,'H & N Field Target & Trophy', '0.20',0.740,0.025);");
				database.execSQL("INSERT INTO pelletlist ( ID , Name , Caliber , Metric, BC )  VALUES (3,'Air Arms Field Diabolo', '0.22',1.030,0.032);");
				database.execSQL("INSERT INTO pelletlist ( ID , Name , Caliber , Metric, BC )  VALUES (4,'H & N Field Target & Trophy', '0.25',1.300,0.024);");
				database.execSQL("INSERT INTO systeminfo ( ID , `Key` , Value )  VALUES (1,'gunlistversion', '0');");
				database.execSQL("INSERT INTO systeminfo ( ID , `Key` , Value )  VALUES (2,'pelletlistversion', '0');");
				database.execSQL("INSERT INTO systeminfo ( ID , `Key` , Value )  VALUES (3,'nextStringNumber', '1');");
				database.execSQL("INSERT INTO systeminfo ( ID , `Key` , Value )  VALUES (4,'tourTaken', '0');");
				databaseCreated = true;
			}//end save first run variables
			c.close();
		} catch (Exception e) {
			showAlert(getString(R.string.aberrortitle), e.getMessage());
		}
		
		appContext=getApplicationContext();
		instance = this;
    	// Read before createRecorder and initViews, which both use it; a non-integer listSamples
    	// throws here.
    	sampleRateSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("listSamples", "44100"));
		audioRecord = createRecorder(sampleRateSetting); //recorder is not started here
		if (audioRecord==null){showAlert(getString(R.string.aberrortitle), "onCreate Not Started, Could not create recorder.");}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = (Toolbar)findToolbar(getWindow().getDecorView());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Each launch starts on a new list id, and this call also zeroes shotCount.
		currentListId = nextListId();		
		
		initViews();
		
		if(!unlocked){
			showAlert("Using Shot Meter",getString(R.string.helpcontents));}
    }
    
    @Override
    public final void onBackPressed() {
    	// Yes goes to RecordingDialogClickListener with code 3; No only closes the dialog.
    	new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirmQuit).setMessage(R.string.confirmQuitText)
        .setPositiveButton(R.string.confirmUpdateYes, new RecordingDialogClickListener(this, 3))
        .setNegativeButton(R.string.confirmUpdateNo, null).show();

    }

    @Override

    public final void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    @Override

    protected final void onDestroy() {

        super.onDestroy();
        
        // Teardown order: database, then recording (clearing the flag and joining so recordLoop
        // finishes its pass), then the recorder, then the sound graph and status texts.
        if (database != null) {
            database.close();
            database=null;
        }
        
        if (recordingActive.get()){
			recordingActive.set(false); //Turn off recording
			try {
			recordThread.join();} catch (InterruptedException e) {
				showAlert(getString(R.string.aberrortitle), e.getMessage());
			}
			recordThread = null;
		}//Stop recording
		// createRecorder leaves it null where no rate or source worked.
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
		
		soundSeries.resetData(new DataPoint[0]);
		sampleIndex = 0;
		postTextView("", 1);
		postTextView(getString(R.string.bsm), 99);
		
		// Clears the process-wide flag so other code can tell the activity is gone.
		appActive=false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
       // Each case except Quit first stops an active recording with the same sequence as
       // recordLoop uses, so none of these dialogs or screens open while the recorder keeps
       // reading.
       switch (item.getItemId()) {
       case R.id.menuQuit:

           new AlertDialog.Builder(this)
           .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirmQuit).setMessage(R.string.confirmQuitText)
           .setPositiveButton(R.string.confirmUpdateYes, new RecordingDialogClickListener(this, 0))
           .setNegativeButton(R.string.confirmUpdateNo, null).show();
       
               return true;
       case R.id.menuHelp:
    	      	   
	    	   if(recordingActive.get()) {
	       			recordingActive.set(false); //Turn off recording
	       			recordThread = null;
	       			
	     			audioRecord.stop();
	       			
	     			soundSeries.resetData(new DataPoint[0]);
	       			sampleIndex = 0;
	        		postTextView("", 1);//clear status
	    			postTextView(getString(R.string.bsm), 99);
	       		}
    	   showAlert("Using Shot Meter",getString(R.string.helpcontents));
           return true;
       case R.id.menuSettings:
     	   
    	   if(recordingActive.get()) {
       			recordingActive.set(false); //Turn off recording
       			recordThread = null;
       			
     			audioRecord.stop();
       			
     			soundSeries.resetData(new DataPoint[0]);
       			sampleIndex = 0;
        		postTextView("", 1);//clear status
    			postTextView(getString(R.string.bsm), 99);
       		}
    	   
               // Opens CCSP with request code 0; onResume reloads preferences and unit labels on
               // return.
               startActivityForResult(new Intent(getBaseContext(), CCSP.class), 0);
               return true;
       case R.id.menuNewString:
     	   
    	   if(recordingActive.get()) {
       			recordingActive.set(false); //Turn off recording
       			recordThread = null;
       			
     			audioRecord.stop();
       			
     			soundSeries.resetData(new DataPoint[0]);
       			sampleIndex = 0;
        		postTextView("", 1);//clear status
    			postTextView(getString(R.string.bsm), 99);
       		}
    	   
    	   new AlertDialog.Builder(this)
           .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirmNewString).setMessage(R.string.confirmNewStringText)
           .setPositiveButton(R.string.confirmUpdateYes, new RecordingDialogClickListener(this, 5))
           .setNegativeButton(R.string.confirmUpdateNo, null).show();
    	   
               return true;
       case R.id.menuStringManager:
     	   
    	   if(recordingActive.get()) {
       			recordingActive.set(false); //Turn off recording
       			recordThread = null;
       			
     			audioRecord.stop();
       			
     			soundSeries.resetData(new DataPoint[0]);
       			sampleIndex = 0;
        		postTextView("", 1);//clear status
    			postTextView(getString(R.string.bsm), 99);
       		}
    	   
    	   // Same activity as Settings, with stringManagerMode set first.
    	   stringManagerMode=true;
               startActivityForResult(new Intent(getBaseContext(), CCSP.class), 0);
               return true;
       case R.id.menuDeleteLastShot:

    	   if(recordingActive.get()) {
       			recordingActive.set(false); //Turn off recording
       			recordThread = null;
       			audioRecord.stop();
       			soundSeries.resetData(new DataPoint[0]);
       			sampleIndex = 0;
        		postTextView("", 1);//clear status
    			postTextView(getString(R.string.bsm), 99);
       		}
    	   
    	   new AlertDialog.Builder(this)
           .setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirmShotDelete).setMessage(R.string.confirmShotDeleteText)
           .setPositiveButton(R.string.confirmUpdateYes, new RecordingDialogClickListener(this, 4)).
           setNegativeButton(R.string.confirmUpdateNo, null).show();
       
               return true;
       default:
               return false;
       }
    }

    @Override

    public final boolean onPrepareOptionsMenu(Menu menu) { //Menu items depend on unlock state and shot count
        // Rebuilt every time the menu opens. Items are addressed by position in R.menu.mainmenu:
        // unlocked with no shots disables the first two, locked hides the first three, so
        // reordering the menu resource changes which items are affected.
        menu.clear();
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        if (unlocked) {
            if (shotCount == 0) {
            	menu.getItem(0).setEnabled(false);
                menu.getItem(1).setEnabled(false);
            }
            
        } else {
            menu.getItem(0).setVisible(false);
        	menu.getItem(1).setVisible(false);
        	menu.getItem(2).setVisible(false);
        }
        return true;
    }

    @Override

    public final void onResume() {

        super.onResume();
    	// Re-read so a rate changed in settings is used if the recorder is recreated below.
    	sampleRateSetting = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("listSamples", "44100"));

    	try {
	    	Cursor c;
	    	// The query held in R.string.stt yields a Value column; "0" in its first row queues
	    	// the tour for the end of this method.
	    	c = database.rawQuery(getString(R.string.stt), null);
			if(c.moveToFirst()){if (c.getString(c.getColumnIndex("Value")).equals("0")){
				
				if(!tourPending){tourPending=true; }
			}}
			c.close();
		} catch (Exception e) {
			showAlert(getString(R.string.aberrortitle), "Please email support@app.example with error: \nContinue String Error: " + e.getMessage());
		}
    	
    	try {
			// Settings may have changed in another screen, so each resume reloads them and
			// refreshes the unit labels.
			loadPreferences();
			
			applyDisplayUnits();
		} catch (Exception e) {
			showAlert(getString(R.string.aberrortitle), "Please email support@app.example with error: \nUpdate Prefs and Screen Error: " + e.getMessage());
		} 
    	
    	// When needsReload is set the screen is rebuilt in English or the system language, then a
    	// new list starts when pendingListId is 0 or that list opens otherwise; shotCount is
    	// loadShotList's return minus one, so 5 stored rows return 6 and give 5.
    	if(needsReload){
    		String language="";
			if(languageEnglish){setLocale("en");} else {language=Locale.getDefault().getLanguage(); setLocale(language);}
	    	initViews();
	    	final int reqID = pendingListId; //temporary listID
			if (reqID==0){
				try {
			    currentListId = nextListId();//set new string number  
				shotSeries.resetData(new DataPoint[0]);
				shotIndex = 0;
				shotGraph.getViewport().setMinX(0.0);
				shotGraph.getViewport().setMaxX(graphShotCount);
				} catch (Exception e) {
			    	showAlert(getString(R.string.aberrortitle), "Please email support@app.example with error: \nNext String Number Error: " + e.getMessage());
			    }
			} else {
				currentListId = reqID;}
			try {
			shotCount =  loadShotListStatic(this, currentListId)-1;  //load last string
			} catch (Exception e) {
		    	showAlert(getString(R.string.aberrortitle), "Please email support@app.example with error: \nUpdate Shot List Error: " + e.getMessage());
		    }
			// Both are cleared so the next resume does not reload again.
			needsReload = false;
			pendingListId = 0;
    	}
    	
        try {

            // Only an existing, uninitialized recorder is released and recreated.
            if ((this.audioRecord == null) || (this.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED))

            {

                if (this.audioRecord != null)

                {

                    this.audioRecord.release();

                    this.audioRecord = null;

                    this.audioRecord = createRecorder(this.sampleRateSetting);

                    if (this.audioRecord == null)

                    {

                        showAlert(getString(R.string.aberrortitle), "onResume Not Started");

                    }

                }

            }

        }

        catch (Exception e)

        {

        	showAlert(getString(R.string.aberrortitle), "Please email support@app.example with error: \nRecorder Start Error: " + e.getMessage());

        }


        // A one-shot flag: the alert shows once and the flag is cleared.
        if (databaseUpdated) {

            showAlert(getString(R.string.abupdatetitle), "Database Update Complete.");

            databaseUpdated = false;

        }



    	
        
        try {
	    	
	    	
			// The tour waits for an unlocked resume and runs once per queued flag.
			if(tourPending && unlocked){showTour(0); tourPending=false;}
		} catch (Exception e) {
			showAlert(getString(R.string.aberrortitle), "Please email support@app.example with error: \nTour Error: " + e.getMessage());
		}

    }
 
    @Override
    protected final void onStop(){
       super.onStop();

       // Unlike onDestroy this does not join the thread; recordLoop leaves on its own after its
       // current pass.
       if(recordingActive.get()) //Stop recording when user exits App
		{
			recordingActive.set(false); //Turn off recording
			recordThread = null;
			audioRecord.stop();
			soundSeries.resetData(new DataPoint[0]);
			sampleIndex = 0;
			postTextView("", 1);//clear status
			postTextView(getString(R.string.bsm), 99);
		}
    }
    
    @Override
	public final boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		
		// Each action, handled or not, returns true, so these views consume the whole gesture.
		switch (action) { 
		case MotionEvent.ACTION_DOWN: {
			
			touchStartX = event.getX();
			touchStartY = event.getY();
			touchLastY = touchStartY;
			
			return true;
		}
		case MotionEvent.ACTION_MOVE: {

			final float curY = event.getY();
			final ScrollView scrollLayout1 = findViewById(R.id.ScrollLayout1);
			// Scrolls by the whole pixels moved since the last scroll, so the table follows the
			// finger; the fraction left over counts towards the next move.
			final int scrollPixels = (int)(touchLastY -curY);
			scrollLayout1.scrollBy(0, scrollPixels);
			touchLastY -= scrollPixels;
			return true;
		}
		case MotionEvent.ACTION_UP: { 
			boolean consumed = false;
			final float touchEndX = event.getX();
			final float touchEndY = event.getY();
			// On release at most one action runs, checked in order: a rightward swipe longer than
			// swipeThreshold shows the previous page, a leftward one the next page, a downward one
			// opens the menu; upward swipes do nothing. Start x 100 and end x 300 give 200 > 150,
			// so the previous page.
			if(touchStartX<touchEndX && touchEndX-touchStartX > swipeThreshold) { // left to right
				ViewFlipper vf = findViewById(R.id.flipper);
				vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                vf.showPrevious();
                consumed = true;
			} 
			
			if(touchStartX>touchEndX && consumed==false && touchStartX-touchEndX > swipeThreshold) { // right to left
				ViewFlipper vf = findViewById(R.id.flipper);
				vf.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				vf.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                vf.showNext(); 
                consumed = true;
			}
			if(touchStartY<touchEndY && consumed==false && touchEndY-touchStartY > swipeThreshold) { // up to down, display menu
				openOptionsMenu();
                consumed = true;
			}  
			return true;
		} 
		}
		return true;
	}
    
    
    /**
     * Shows the toolbar's overflow menu, so it needs findToolbar to have found a Toolbar in
     * onCreate.
     */
    @Override
  	public final void openOptionsMenu()
  	{
    	toolbar.showOverflowMenu();
	}
}
