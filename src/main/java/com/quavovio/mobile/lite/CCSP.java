/*
 * Settings screen backed by a local SQLite database reached through CCMA.database. It fills list
 * preferences for calibers, projectiles, gun makes and models, and saved shot strings from the
 * pelletlist, gunlist and shotlist tables, and keeps each preference's summary showing its current
 * value. onCreate builds everything in a fixed order, may ask the server once for version
 * information, and then wires click and change listeners that are constructed with this activity.
 * The private populate, load and delete methods are exposed to other classes in the package
 * through static bridges that take the activity as their first argument. Server traffic goes
 * through postToServer, which posts an XML query and returns the whole response body;
 * updateDatabase uses it to replace the gun and pellet tables.
 */
package com.quavovio.mobile.lite;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URI;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/*
 * CCSP is the application screen that displays the preference settings.
 */

@SuppressWarnings("deprecation")
public class CCSP extends PreferenceActivity
{
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Created when the activity is constructed, so it posts to that thread's looper. showError and
	 * postHandlerAction queue their work through it instead of running it inline.
	 */
	private Handler handler = new Handler();
	/**
	 * Only read and written here through the static getProgressDialog and setProgressDialog
	 * accessors below.
	 */
	private ProgressDialog progressDialog;
			
	/**
	 * Rebuilds the projectileCaliber list so that each entry's display text and stored value are
	 * the same Caliber string. With no rows, both arrays are empty but the list is still enabled.
	 * Any exception, such as the preference missing from the XML, goes to showError instead of
	 * being thrown.
	 */
	private void populateCalibers()
	{
		try
		{
			CharSequence entries[];
			CharSequence entryValues[];
			String projectileCalibers;
			ListPreference listPref;
			// DISTINCT collapses repeated calibers, so each caliber appears once however many
			// pellets share it.
			Cursor myData = CCMA.database.rawQuery("SELECT DISTINCT Caliber FROM pelletlist", null);
			
			if (myData.getCount() !=0)
			{
				if (myData.moveToFirst())
				{
					int n = 0;
					myData.moveToFirst();
					// The arrays are sized from getCount, so the do-while fills exactly one slot
					// per row, with n running from 0 to count-1.
					entries = new CharSequence[myData.getCount()];
					entryValues = new CharSequence[myData.getCount()];
					
					do
					{
						projectileCalibers = myData.getString(myData.getColumnIndex("Caliber"));
						entries[n] = projectileCalibers;
						entryValues[n] = projectileCalibers;
						n++;
						
					} while(myData.moveToNext());

				}
				else
				{
		        	// Failed to move to first record
			        entries = new CharSequence[0];
			        entryValues = new CharSequence[0];
		        } 
			}
			else
			{
	        	// No records
		        entries = new CharSequence[0];
		        entryValues = new CharSequence[0];
	        } 
			// Closed before the preference is touched; the arrays already hold the strings, so
			// nothing reads the cursor afterwards.
			myData.close();
			
			listPref = (ListPreference) findPreference("projectileCaliber");
			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			listPref.setEnabled(true);
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	}

	/**
	 * Follows the same pattern for gun makes from gunlist. It then refreshes the model list for
	 * whichever make is currently selected, so the two lists agree.
	 */
	private void populateMakes()
	{
		try
		{
			CharSequence entries[];
			CharSequence entryValues[];
			String gunMakes;
			ListPreference listPref;
			Cursor myData = CCMA.database.rawQuery("SELECT DISTINCT Make FROM gunlist", null);
			
			if (myData.getCount() !=0)
			{
				if (myData.moveToFirst())
				{
					int n = 0;
					myData.moveToFirst();
					entries = new CharSequence[myData.getCount()];
					entryValues = new CharSequence[myData.getCount()];
					
					do
					{
						gunMakes = myData.getString(myData.getColumnIndex("Make"));
						entries[n] = gunMakes;
						entryValues[n] = gunMakes;
						n++;
						
					} while(myData.moveToNext());

				}
				else
				{
		        	// Failed to move to first record
			        entries = new CharSequence[0];
			        entryValues = new CharSequence[0];
		        } 
			}
			else
			{
	        	// No records
		        entries = new CharSequence[0];
		        entryValues = new CharSequence[0];
	        } 
			
			myData.close();
			listPref = (ListPreference) findPreference("gunMake");
			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			listPref.setEnabled(true);
			// getValue may be null when no make has been chosen yet. String.valueOf(Object)
			// renders null as the text "null", so the model query then matches only rows whose
			// Make is literally that text.
			populateGunModels(listPref.getValue());
			
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	}

	/**
	 * Fills the gunID list with the models of one make. Each entry shows the Model column, but the
	 * stored value is the row's ID, so the saved preference identifies a gunlist row rather than a
	 * model name.
	 */
	private void populateGunModels(String makeFilter)
	{
		try
		{
			CharSequence entries[];
			CharSequence entryValues[];
			String gunFilter = "SELECT * FROM gunlist where Make = ?";
			String model, gunId;
			ListPreference listPref;
			// The make is bound as a query argument, so quotes or other characters in a make name
			// need no escaping.
			Cursor myData = CCMA.database.rawQuery(gunFilter, new String[] { String.valueOf(makeFilter) });
			
			if (myData.getCount() !=0)
			{
				if (myData.moveToFirst())
				{
					int n = 0;
					myData.moveToFirst();
					entries = new CharSequence[myData.getCount()];
					entryValues = new CharSequence[myData.getCount()];
					
					do
					{
						model = myData.getString(myData.getColumnIndex("Model"));
						gunId = myData.getString(myData.getColumnIndex("ID"));
						
						entries[n] = model;
						entryValues[n] = gunId;
						n++;
						
					} while(myData.moveToNext());

				}
				else
				{
		        	// Failed to move to first record
			        entries = new CharSequence[0];
			        entryValues = new CharSequence[0];
		        } 
			}
			else
			{
	        	// No records
		        entries = new CharSequence[0];
		        entryValues = new CharSequence[0];
	        } 
			
			myData.close();
			listPref = (ListPreference) findPreference("gunID");
			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			listPref.setEnabled(true);
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	}
	
	/**
	 * Builds the projectileID list for one caliber. Each entry shows a pellet's name, caliber and
	 * weight in the unit chosen in weightUnits, and the stored value is the pelletlist ID.
	 */
	private void populateProjectiles(String caliberFilter)
	{
		// Looked up outside the try and read once per row. A null value makes parseDouble throw
		// inside the try, which ends in showError.
		ListPreference weightUnitsPref = (ListPreference) findPreference("weightUnits");
		try
		{
			CharSequence entries[];
			CharSequence entryValues[];
			String pelletFilter = "SELECT * FROM pelletlist where Caliber = ?";
			String name, caliber, weightText;
			ListPreference listPref;
			
			Double weight;
			
			// Grams and Grains
	    	Format formatter;
			String unitText;
			
			Cursor myData = CCMA.database.rawQuery(pelletFilter, new String[] { String.valueOf(caliberFilter) });
			
			if (myData.getCount() !=0)
			{
				if (myData.moveToFirst())
				{
					int n = 0;
					myData.moveToFirst();
					entries = new CharSequence[myData.getCount()];
					entryValues = new CharSequence[myData.getCount()];
					
					do
					{
						// Weight display
		        		weight = myData.getDouble(myData.getColumnIndex("Metric"));
		        		// A weightUnits value of 1.0 selects grains; any other value keeps the
		        		// stored Metric grams. A 0.547 g pellet becomes 0.547 × 15.432 ≈ 8.441,
		        		// formatted as "8.44"; in grams it shows as "0.547".
		        		if (Double.parseDouble(weightUnitsPref.getValue()) == 1.0)
		        		{
		        			// Grains
		        			weight=(weight * 15.432); // conv
		        			unitText = getString(R.string.grainsabbr);
		        			formatter = new DecimalFormat("0.00");
		        		}
		        		else
		        		{
		        			// Grams
		        			unitText = getString(R.string.gramsabbr);
		        			formatter = new DecimalFormat("0.000");
		        		}
		        		
						name = myData.getString(myData.getColumnIndex("Name")) + "\n";
						caliber = myData.getString(myData.getColumnIndex("Caliber"));
						// DecimalFormat follows the default locale, so a comma separator such as
						// "8,44" is turned back into "8.44" for display.
						weightText = formatter.format(weight).replace(",", ".");
						
						// The name already ends in a newline, so the entry shows the name on one
						// line and "caliber - weight unit" on the next.
						entries[n] = name+ caliber + " - " + weightText + " " + unitText;
						entryValues[n] = myData.getString(myData.getColumnIndex("ID"));
						n++;
						
					} while(myData.moveToNext());

				}
				else
				{
		        	// Failed to move to first record
			        entries = new CharSequence[0];
			        entryValues = new CharSequence[0];
		        } 
			}
			else
			{
	        	// No records
		        entries = new CharSequence[0];
		        entryValues = new CharSequence[0];
	        } 
			
			myData.close();
			listPref = (ListPreference) findPreference("projectileID");
			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			listPref.setEnabled(true);
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	}

	/**
	*	Populate the choosable string lists
	*/

	private void populateStringLists()
	{
		// Groups shotlist by ListID so that each saved string becomes one entry. The label gives
		// the string's shot count, its Gun and its Date, and the stored value is the ListID.
		try
		{
			// Now fill the choosable string lists
			CharSequence entries[];
			CharSequence entryValues[];
			String strDisplay, listId;
			String strQuery = "SELECT Count(shot) as Shots, ListID, Date, Gun, Pellet FROM shotlist GROUP BY ListID order by ListID";
			ListPreference listPref;
			Cursor myData = CCMA.database.rawQuery(strQuery, null);
			
			if (myData.getCount() !=0)
			{
				if (myData.moveToFirst())
				{
					// stringNumber numbers the strings in display order starting at 1, independent
					// of their ListID. For example, ListIDs 3 and 7 are shown as strings 1 and 2
					// but stored as "3" and "7".
					int n = 0, stringNumber = 1;
					myData.moveToFirst();
					entries = new CharSequence[myData.getCount()];
					entryValues = new CharSequence[myData.getCount()];
					do
					{
						String strItem = getString(R.string.stringListStringLabel);
						String shotItem = getString(R.string.stringListShotsLabel);
						String formattedTime;
						String shots = myData.getString(myData.getColumnIndex("Shots"));
						String gunItem = getString(R.string.stringListGunLabel);
						String gun = myData.getString(myData.getColumnIndex("Gun"));
						// Date holds Unix seconds, so 1500 becomes 1500000 milliseconds before
						// formatting. A null or non-numeric Date makes Long.valueOf throw, which
						// abandons the whole fill and ends in showError.
						long unixSeconds = Long.valueOf(myData.getString(myData.getColumnIndex("Date")));
						Date timeStamp = new java.sql.Date(unixSeconds*1000L); // *1000 to convert to millis
						// A new formatter is built for each row, using the default locale and time
						// zone.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd h:ma");
						
						formattedTime = sdf.format(timeStamp);
						
						strDisplay = strItem + stringNumber + shotItem + shots + gunItem + gun + "\n" + formattedTime;
						
						entries[n] = strDisplay;
						listId = myData.getString(myData.getColumnIndex("ListID"));
						
						entryValues[n] = listId;
						n++;
						stringNumber++;
						
					} while(myData.moveToNext());
				}
				else
				{
		        	// Failed to move to first record
			        entries = new CharSequence[0];
			        entryValues = new CharSequence[0];
		        } 
			}
			else
			{
	        	// No records
		        entries = new CharSequence[0];
		        entryValues = new CharSequence[0];
	        } 
			
			listPref = (ListPreference) findPreference("listStrings");
			// The count is read here, before close, because the cursor is not used again after
			// myData.close().
			listPref.setSummary(getString(R.string.thereare) + myData.getCount() + getString(R.string.stringssaved));
			myData.close();
			listPref.setEntries(entries);
			listPref.setEntryValues(entryValues);
			listPref.setEnabled(true);
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	}

	/**
	 * Wraps the title and details in a MessageDialogTask and queues it on the handler, so every
	 * catch block in this class reports errors the same way.
	 */
	private void showError(String title, String details)
	{
		handler.post(new MessageDialogTask(CCSP.this, title, details));
	}
	
	/**
	 * Order matters here. The XML preferences must be loaded before any findPreference call, and
	 * the lists must be populated before their summaries are read through getEntry.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		PreferenceScreen preferenceScreen;
		ListPreference powerChoicePref, gunMakeListPref, gunModelListPref, listUnitsPref, powersPref, speedsPref, waveformPref, weightUnitsPref, projectileCaliberPref, deBouncePref;
		EditTextPreference editDevDistAngPref, distancePref, editDevDistPref, editPowerLimitPref, gunMakeEditPref, gunModelEditPref;
		ListPreference graphShotPref;
		ListPreference listShotsPref;
		Preference databaseButtonPref, clearDatabaseButtonPref, clearTourButtonPref, deleteShotButtonPref, deleteStringButtonPref, continuePref;
		CheckBoxPreference serverPref, languagePref;
		ListPreference projectIDPref, listStringPref;
		EditTextPreference weightEditPref, bcEditPref, projNamePref, targetDelayEditPref;
		ListPreference bcUnitsPref;

		// Colour prefs
		CCCP overPowerColour, notOverPowerColour, graphPowerWarningColour, graphLineColour;
			
		super.onCreate(savedInstanceState);
		// Permitting all thread operations lets the synchronous postToServer call below run on the
		// main thread, where Android's default policy rejects network access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.prefs);
		// The update button lives in the prefs layout rather than in the preference XML, so it is
		// found with findViewById after setContentView.
		Button updateButton = findViewById(R.id.updateBtn);

		projectileCaliberPref = (ListPreference) findPreference("projectileCaliber");
		listStringPref = (ListPreference) findPreference("listStrings");
		listShotsPref = (ListPreference) findPreference("listStringShots");
		deleteStringButtonPref = findPreference("deleteStringButton");
		deleteShotButtonPref = findPreference("deleteShotButton");
		continuePref = findPreference("continueStringButton");
		clearDatabaseButtonPref = findPreference("clearDatabaseButton");
		gunMakeListPref= (ListPreference) findPreference("gunMake");
		projectIDPref = (ListPreference) findPreference("projectileID");
		projNamePref = (EditTextPreference) findPreference("editProjName");
		bcUnitsPref = (ListPreference) findPreference("bcUnits");
		bcEditPref = (EditTextPreference) findPreference("bcValue");
		targetDelayEditPref = (EditTextPreference) findPreference("targetDelay");
		// weight unit preference
		weightUnitsPref = (ListPreference) findPreference("weightUnits");
		weightEditPref = (EditTextPreference) findPreference("editTextWeight");

		gunMakeEditPref = (EditTextPreference) findPreference("gunMakeText");
		gunModelEditPref = (EditTextPreference) findPreference("gunModelText");
		gunModelListPref = (ListPreference) findPreference("gunID");
		listUnitsPref = (ListPreference) findPreference("listUnits");
		distancePref = (EditTextPreference) findPreference("editTextDistance");
		editDevDistPref = (EditTextPreference) findPreference("editTextDevDistance");
		editDevDistAngPref = (EditTextPreference) findPreference("editTextDevDistanceAngle");
		editPowerLimitPref = (EditTextPreference) findPreference("editPowerLimit");
		powerChoicePref = (ListPreference) findPreference("listPowerChoices");
		powersPref = (ListPreference) findPreference("listPowers");
		speedsPref = (ListPreference) findPreference("listSpeeds");
		waveformPref = (ListPreference) findPreference("listSamples");
		databaseButtonPref = findPreference("button");
		clearTourButtonPref = findPreference("clearTourButton");
		graphShotPref = (ListPreference) findPreference("graphShots");
		languagePref = (CheckBoxPreference) findPreference("languageSelect");
		deBouncePref = (ListPreference) findPreference("deBounce");

		overPowerColour = (CCCP) findPreference("overPowerColor");
		notOverPowerColour = (CCCP) findPreference("notOverPowerColor");
		graphPowerWarningColour = (CCCP) findPreference("graphPowerWarningColour");
		graphLineColour = (CCCP) findPreference("graphLineColour");

		String buttonText = "";
		Preference gdprBtn = findPreference("gdpr");
		gdprBtn.setOnPreferenceClickListener(new PreferenceClickListener(CCSP.this, 0));

		// Default colours when none are stored
		if (overPowerColour.getStoredColor() == 0)
			overPowerColour.setStoredColor(getResources().getInteger(R.integer.defaultOverPowerColour));

		// Each of these checks treats a stored colour of 0 as unset, so a stored value of exactly
		// 0 is always replaced by the integer resource default.
		if (notOverPowerColour.getStoredColor() == 0)
			notOverPowerColour.setStoredColor(getResources().getInteger(R.integer.defaultNotOverPowerColour));

		if (graphPowerWarningColour.getStoredColor() == 0)
			graphPowerWarningColour.setStoredColor(getResources().getInteger(R.integer.defaultGraphPowerColour));

		if (graphLineColour.getStoredColor() == 0)
			graphLineColour.setStoredColor(getResources().getInteger(R.integer.defaultGraphLineColour));

		// Change the summary text to match the stored pref in pref colour
		// Warning 
		SpannableString summary = new SpannableString(overPowerColour.getSummary());
		// Each colour preference's summary is recoloured across its full length with the stored
		// colour, so the summary text itself shows the chosen colour.
		summary.setSpan(new ForegroundColorSpan(overPowerColour.getStoredColor()),
			0, summary.length(), 0);
		overPowerColour.setSummary(summary);

		// Go
		summary = new SpannableString(notOverPowerColour.getSummary());
		summary.setSpan(new ForegroundColorSpan(notOverPowerColour.getStoredColor()),
			0, summary.length(), 0);
		notOverPowerColour.setSummary(summary);

		// Graph Warning 
		summary = new SpannableString(graphPowerWarningColour.getSummary());
		summary.setSpan(new ForegroundColorSpan(graphPowerWarningColour.getStoredColor()),
			0, summary.length(), 0);
		graphPowerWarningColour.setSummary(summary);

		// Graph line summary 
		summary = new SpannableString(graphLineColour.getSummary());
		summary.setSpan(new ForegroundColorSpan(graphLineColour.getStoredColor()),
			0, summary.length(), 0);
		graphLineColour.setSummary(summary);

		// Check the server for app and list updates
		try
		{
			// The version check runs only when an active network exists, CCMA.appActive is false
			// and CCMA.unlocked is true. appActive is set to true after the attempt, even if the
			// attempt failed.
			String versionCheckResponse;

			// Only check once, when there is internet and the app is unlocked
			if ((((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null?  false : true) == true && !CCMA.appActive && CCMA.unlocked)
			{
				//Get appropriate versions and names for packages
				Boolean updatesNeeded = false;
				String message = "";
				try
				{
					// A timeout of 3 gives a 3 s socket timeout on top of the fixed 3 s connect
					// timeout in postToServer. The reply is parsed as an XML document.
					versionCheckResponse = postToServer("<query><type>versioncheck</type></query>", 3);
	   				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	   				DocumentBuilder builder = factory.newDocumentBuilder();
	   				InputSource inputStream = new InputSource( new StringReader( versionCheckResponse));
					Document doc = builder.parse(inputStream);
					
					   doc.getDocumentElement().normalize();
					   //Do update checks with appropriate prefs
					   NodeList packageList = doc.getElementsByTagName(getString(R.string.rfn));
					   
					   // For each package element, child elements are matched by name against
					   // string resources. One child carries the app version; the other two carry
					   // list versions that are compared with the systeminfo table.
					   for (int pList=0; pList < packageList.getLength();pList++)
					   {
					       Node packageNode = packageList.item(pList);
					      
					       NodeList pNode = packageNode.getChildNodes();
					       
					       for (int cnt=0; cnt < pNode.getLength(); cnt++)
					       {
					    	   //Get the latest android app
					    	   Node childNode = pNode.item(cnt);
	    					   String name = childNode.getNodeName();
	    					   if (name.equalsIgnoreCase(getString(R.string.mbv)))
					    	   { 
					    			double remoteVersion = Double.parseDouble(childNode.getFirstChild().getNodeValue());
					    			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					    			// Drops the character at index 4 of versionName so the rest
					    			// parses as one double: "1.05.2" becomes "1.05" + "2" =
					    			// "1.052". A versionName shorter than 5 characters throws, and
					    			// the check ends in the catch below.
					    			String localVer = pInfo.versionName.substring(0, 4) + pInfo.versionName.substring(5);
					    			// A newer app version only adds to the message. It does not
					    			// set updatesNeeded, so it alone leaves the update button
					    			// disabled.
					    			if (Double.compare(remoteVersion, Double.parseDouble(localVer)) > 0)
					    			{
					    				// App update available
	    								message += getString(R.string.mbudt);
					    			}
					    	   }
					    	   else if (name.equalsIgnoreCase(getString(R.string.glv)))
					    	   { 
					    			String remoteVersion = childNode.getFirstChild().getNodeValue();
							        // If systeminfo has no such row, moveToFirst fails and
							        // getString throws into the catch. Stored and remote versions
							        // are compared as exact strings, so any difference counts as
							        // an update.
							        Cursor myData = CCMA.database.rawQuery("SELECT Value FROM systeminfo where `Key` = 'gunlistversion'", null);
							        myData.moveToFirst();
							        
					    			if (!myData.getString(myData.getColumnIndex("Value")).equals(remoteVersion))
					    			{
					    				// Update needed
					    				updatesNeeded = true;
	    								message += getString(R.string.gludt);
					    			}
					    			myData.close();
					    	    }
					    	   else if (name.equalsIgnoreCase(getString(R.string.plv)))
					    	   { 
					    			String remoteVersion = childNode.getFirstChild().getNodeValue();
							        Cursor myData = CCMA.database.rawQuery("SELECT Value FROM systeminfo where `Key` = 'pelletlistversion'", null);
							        myData.moveToFirst();
							        
					    			if (!myData.getString(myData.getColumnIndex("Value")).equals(remoteVersion))
					    			{
					    				// Update needed
					    				updatesNeeded = true;
	    								message += getString(R.string.pludt);
					    			}
					    			myData.close();
					    	    }
					       }
					       // message keeps growing across package elements, so when there are
					       // several, each later dialog repeats the earlier text as well.
					       if (!message.equals(""))
					    	   showError(getString(R.string.abupdatetitle), message);
					   }
				}
				catch (Exception e)
				{
					showError(getString(R.string.aberrortitle), e.toString());
				}

				// Set outside the inner try, so the condition above stays false on later visits
				// even after a failed check, unless appActive is reset.
				CCMA.appActive = true;
				if (updatesNeeded)
				{
					buttonText = getString(R.string.updatebtnupdate);
					updateButton.setEnabled(true);
				}
				else
				{
					updateButton.setEnabled(false);
					buttonText = getString(R.string.updatebtnnoupdate);
				}
				updateButton.setText(buttonText);
			}
			else
			{
				// Internet present: already checked or not unlocked
				if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null? false : true)
				{
					// A network being present at this point means the check either already ran or
					// the app is locked. The button is disabled in both cases and only its text
					// differs.
					updateButton.setEnabled(false);
					updateButton.setText(getString(R.string.updatebtnurestart));
				}
				else
				{
					updateButton.setEnabled(false);
					updateButton.setText(getString(R.string.updatebtnnointernet));
				}
			}

			updateButton.setOnClickListener(new MenuOrUpdateClickListener(this, 1));
			
			// Calibers and makes are filled before the string lists. populateMakes also fills the
			// model list for the stored make.
			preferenceScreen = getPreferenceScreen(); 
					
			// Grab calibers
			populateCalibers();
	        
			// Populate makes
			populateMakes();
			
			// Now fill the choosable string lists
			populateStringLists();

			// Remove the server save option
			serverPref = (CheckBoxPreference) findPreference("checkSaveServer");
			// The server-save checkbox is removed from the screen in every case.
			preferenceScreen.removePreference(serverPref);
			
			// If local database just created set to update automatically
			if (CCMA.databaseCreated)
			{
				// A freshly created database gets its make set to the updatefromweb resource value
				// and its model to "1", and the button text asks for an update. The model list is
				// rebuilt below for that make.
				gunMakeListPref.setValue(getString(R.string.updatefromweb));
				gunModelListPref.setValue("1");
				updateButton.setText(getString(R.string.updatebtnupdaterequired));
			}
			
			// Populate spinner values
			populateProjectiles(projectileCaliberPref.getValue());
			// Projectiles follow the stored caliber. Models are rebuilt again because the make may
			// have just been changed above.
			populateGunModels(gunMakeListPref.getValue());
			// getEntry returns null when the stored value matches no entry, and toString then
			// throws. That exits the whole try, so every listener registered further down is
			// skipped and only showError runs.
			projectileCaliberPref.setSummary(projectileCaliberPref.getEntry().toString());
			
			// Projectile name
			projNamePref.setSummary(projNamePref.getText());
			
			// BC value, editable when BC units are 0
			bcEditPref.setSummary(bcEditPref.getText());
			// The BC field is enabled only when bcUnits holds 0; nothing here disables it for
			// other units.
			if (Double.parseDouble(bcUnitsPref.getValue().toString()) == 0.0)
				bcEditPref.setEnabled(true);
				
			targetDelayEditPref.setSummary(targetDelayEditPref.getText());
			
			// Populate BC Units
			bcUnitsPref.setSummary(bcUnitsPref.getEntry());
			
			// Weight units and value
			weightUnitsPref.setSummary(weightUnitsPref.getEntry().toString());
			// The weight summary pairs the stored text with the unit label, for example "8.44"
			// followed by the grains entry.
			weightEditPref.setSummary(weightEditPref.getText() + " " + weightUnitsPref.getEntry().toString());

			// Chrono units
			listUnitsPref.setSummary(listUnitsPref.getEntry().toString());
			
			// Distance
			distancePref.setSummary(distancePref.getText().toString() + " " + listUnitsPref.getEntry().toString());

			// Deviation distance
			editDevDistPref.setSummary(editDevDistPref.getText().toString() + " " + listUnitsPref.getEntry().toString());

			// Deviation angle
			editDevDistAngPref.setSummary(editDevDistAngPref.getText().toString() + " " + listUnitsPref.getEntry().toString());

			// Shots on graph
			graphShotPref.setSummary(graphShotPref.getEntry().toString());

			// Power stuff
			powerChoicePref.setSummary(powerChoicePref.getEntry().toString());
	  		// A power choice above 0 disables manual entry of the power limit, and 0 enables it.
	  		if (Double.parseDouble(powerChoicePref.getValue().toString()) > 0) {
				editPowerLimitPref.setEnabled(false);
			} else {
				editPowerLimitPref.setEnabled(true);
			}
			editPowerLimitPref.setSummary(editPowerLimitPref.getText().toString()+  " " + powersPref.getEntry().toString());
			
			powersPref.setSummary(powersPref.getEntry().toString());
			speedsPref.setSummary(speedsPref.getEntry().toString());
			projNamePref.setSummary(projNamePref.getText().toString());
			waveformPref.setSummary(waveformPref.getEntry().toString());

			// Chrono de-bounce time
			deBouncePref.setSummary(getString(R.string.debounceprefix) + deBouncePref.getEntry().toString());

			// These three lists are filled from the database and may have no entry for the stored
			// value. The resulting exception is swallowed, so only that one summary stays as it
			// was.
			try { projectIDPref.setSummary(projectIDPref.getEntry().toString().replace("\n", " ")); } catch (Exception e) { }
			try { gunMakeListPref.setSummary(gunMakeListPref.getEntry().toString()); } catch (Exception e) { }
			try { gunModelListPref.setSummary(gunModelListPref.getEntry().toString()); } catch (Exception e) { }
			gunMakeEditPref.setSummary(gunMakeEditPref.getText());
			gunModelEditPref.setSummary(gunModelEditPref.getText());

			// Click listeners
			databaseButtonPref.setOnPreferenceClickListener(new PreferenceClickListener(CCSP.this, 1));
			// These listeners are registered only if every step above succeeded, because they
			// share the try block with the summary setup.
			deleteStringButtonPref.setOnPreferenceClickListener(new DeletePreferenceClickListener(CCSP.this, listStringPref, 0));
			deleteShotButtonPref.setOnPreferenceClickListener(new ShotDeletePreferenceListener(CCSP.this, listStringPref, listShotsPref));
			clearTourButtonPref.setOnPreferenceClickListener(new PreferenceClickListener(CCSP.this, 2));
			continuePref.setOnPreferenceClickListener(new DeletePreferenceClickListener(CCSP.this, listStringPref, 1));
			clearDatabaseButtonPref.setOnPreferenceClickListener(new PreferenceClickListener(CCSP.this, 3));
	
			// Value change listeners
			projectileCaliberPref.setOnPreferenceChangeListener(new PreferenceChangeHandler(CCSP.this, projectileCaliberPref, projectIDPref, 1));
			gunMakeListPref.setOnPreferenceChangeListener(new ListPreferenceChangeListener(CCSP.this, gunMakeListPref, 0));
			deBouncePref.setOnPreferenceChangeListener(new ListPreferenceChangeListener(CCSP.this, deBouncePref, 1));
			listStringPref.setOnPreferenceChangeListener(new ShotSelectionChangeListener(CCSP.this, listStringPref, listShotsPref, deleteStringButtonPref, deleteShotButtonPref, continuePref));
			languagePref.setOnPreferenceChangeListener(new ActivityFinishListener(CCSP.this));
			graphShotPref.setOnPreferenceChangeListener(new ListPreferenceChangeListener(CCSP.this, graphShotPref, 2));
			listShotsPref.setOnPreferenceChangeListener(new PreferenceChangeHandler(CCSP.this, listShotsPref, deleteShotButtonPref, 2));
			projectIDPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, projectIDPref, projNamePref, 0));
			bcUnitsPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, bcUnitsPref, bcEditPref, 1));
			bcEditPref.setOnPreferenceChangeListener(new DecimalPreferenceListener(bcEditPref, 0));
			targetDelayEditPref.setOnPreferenceChangeListener(new DecimalPreferenceListener(targetDelayEditPref, 1));
			weightUnitsPref.setOnPreferenceChangeListener(new UnitChangeListener(CCSP.this, weightUnitsPref, projectileCaliberPref, projectIDPref, weightEditPref));
			weightEditPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, weightEditPref, weightUnitsPref, 2));
			listUnitsPref.setOnPreferenceChangeListener(new UnitChangeListener(this,listUnitsPref,distancePref,editDevDistPref, editDevDistAngPref));
			waveformPref.setOnPreferenceChangeListener(new ListPreferenceChangeListener(CCSP.this, waveformPref, 3));
			distancePref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, listUnitsPref, distancePref, 3));
			editDevDistPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, editDevDistPref, listUnitsPref, 4));
			editDevDistAngPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, editDevDistAngPref, listUnitsPref, 5));
			gunMakeListPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, gunMakeListPref, gunMakeEditPref, 6));
			gunModelListPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, gunModelListPref, gunModelEditPref, 7));
			powerChoicePref.setOnPreferenceChangeListener(new SettingsChangeListener(powerChoicePref, editPowerLimitPref, powersPref, 0));
			powersPref.setOnPreferenceChangeListener(new SettingsChangeListener(powersPref, editPowerLimitPref, listStringPref, 1));
			speedsPref.setOnPreferenceChangeListener(new PreferenceChangeHandler(CCSP.this, speedsPref, listStringPref, 0));
			editPowerLimitPref.setOnPreferenceChangeListener(new PreferenceFormatListener(CCSP.this, editPowerLimitPref, powersPref, 8));
	    	
		} catch (Exception e)
	   	{showError(getString(R.string.aberrortitle), e.toString()); }

		if (CCMA.stringManagerMode)
		{
			preferenceScreen = getPreferenceScreen();
            // Simulates a tap on the row at position 5 of the root screen, then clears the flag so
            // the jump happens only once.
            preferenceScreen.onItemClick(null, null, 5, 0);
            CCMA.stringManagerMode = false;
		}
		
		// Disable locked options
		if (!CCMA.unlocked)
		{
			// Without an unlock, these options are greyed out. The update button is hidden with
			// INVISIBLE, so it still takes up its space in the layout.
			findPreference("strngs").setEnabled(false);
			findPreference("gunOptInfo").setEnabled(false);
			findPreference("prjOptInfo").setEnabled(false);
			findPreference("pwrWrnSet").setEnabled(false);
			waveformPref.setEnabled(false);
			targetDelayEditPref.setEnabled(false);
			clearTourButtonPref.setEnabled(false);
			clearDatabaseButtonPref.setEnabled(false);

			updateButton.setVisibility(View.INVISIBLE);
		}
	} 
	
	/**
	 * Lists the shots of one string in listStringShots. Each entry shows speed and power scaled by
	 * the selected unit factors, and the stored value is the shot number.
	 */
	private void loadShotList(String listID)
	{
		try
		{
		    ListPreference powersPref = (ListPreference) findPreference("listPowers");
		    ListPreference speedsPref = (ListPreference) findPreference("listSpeeds");
		    // listID is written into the SQL text as it is, so it must be the numeric ListID value
		    // stored in listStrings.
		    String listIDQuery = "SELECT * FROM shotlist where ListID = " + listID;
		    
			Cursor myData = CCMA.database.rawQuery(listIDQuery, null);
			
			// get the list
			ListPreference listShotsPref = (ListPreference) findPreference("listStringShots");
			CharSequence entries[];
			CharSequence entryValues[];
			Preference delShotBtn = findPreference("deleteShotButton");
	   		int shownSpeed;
	   	 	double speedVal = 0;

			if (myData.getCount() !=0 && myData.moveToFirst())
			{
				int n = 0;
				myData.moveToFirst();
				entries = new CharSequence[myData.getCount()];
				entryValues = new CharSequence[myData.getCount()];
				
				Format decimalFormat = new DecimalFormat("0.0");
				do
				{
					// Power is the stored value times the listPowers factor, shown with one
					// decimal, so "12.3" × 1.0 gives "12.3".
					Double power = Double.parseDouble(myData.getString(myData.getColumnIndex("Power"))) * Double.parseDouble(powersPref.getValue().toString());
        		   	// Speed must parse as an integer. It is multiplied by the listSpeeds factor
        		   	// and then truncated, so 250 × 1.5 = 375.0 shows as 375 and 251 × 1.5 = 376.5
        		   	// shows as 376.
        		   	speedVal = Integer.parseInt(myData.getString(myData.getColumnIndex("Speed")));
        		   	
        		   	// Scale by the selected speed unit
        		   	speedVal *= Double.parseDouble(speedsPref.getValue().toString());
        		   	shownSpeed = (int) speedVal;

					entries[n] = getString(R.string.speedprefix) + shownSpeed + " " + speedsPref.getEntry() + getString(R.string.shotsprefix) + decimalFormat.format(power) + " " + powersPref.getEntry();
					entryValues[n] = myData.getString(myData.getColumnIndex("Shot"));
					n++;
					
				} while (myData.moveToNext());
				
        		// Throw the values into our object
				listShotsPref.setEntries(entries);
				listShotsPref.setEntryValues(entryValues);
				listShotsPref.setEnabled(true);
				listShotsPref.setTitle(myData.getCount() + getString(R.string.shotsinstring));

			}
			else
			{
	        	// No shots in this string
		        entries = new CharSequence[0];
		        entryValues = new CharSequence[0];
				// An empty string disables the shot list and the continue and delete-string
				// buttons. It then rebuilds the string list, where a ListID with no rows no longer
				// appears.
				listShotsPref.setEntries(entries);
				listShotsPref.setEntryValues(entryValues);
				listShotsPref.setEnabled(false);
				listShotsPref.setTitle(getString(R.string.shotsinstring));
			
	        	// Disable String Item Options
				Preference continuePref = findPreference("continueStringButton");
				Preference delStringBtn = findPreference("deleteStringButton");
				continuePref.setEnabled(false);
				continuePref.setSummary(getString(R.string.btncontstring));
				delStringBtn.setEnabled(false);
				delStringBtn.setSummary(getString(R.string.btndelstring));

	    		populateStringLists();
	        } 
			myData.close();
	        	
        	// The delete-shot button is reset on every load, because no shot in the rebuilt list
        	// is selected yet.
        	delShotBtn.setEnabled(false);
        	delShotBtn.setTitle(getString(R.string.btndelshot));
        	delShotBtn.setSummary(getString(R.string.btnselshot));
			
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
		
	}
	
    /**
     * Removes one shot and renumbers the rest: with shots 1 to 5, deleting 3 turns 4 and 5 into 3
     * and 4, keeping the numbers contiguous. The delete must run before the update; otherwise the
     * shifted shot 4 would take number 3 and be deleted too.
     */
    private void deleteShot(String listID, String shotID) 
    {
		try
		{
			// Delete
			CCMA.database.execSQL("Delete from shotlist where ListID = " + listID + " and Shot = " + shotID);
	        // update remaining
    		CCMA.database.execSQL("update shotlist set Shot = " + "Shot - 1 where ListID = " + listID + " and Shot > " + shotID);

			// Force screen refresh
			ListPreference listStringPref = (ListPreference) findPreference("listStrings");
			// The selected string id and needsReload are stored on CCMA; no refresh happens here.
			// A null selection makes parseInt throw after the rows have already been changed.
			CCMA.pendingListId = Integer.parseInt(listStringPref.getValue());
			CCMA.needsReload = true;
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	}

	@SuppressWarnings("deprecation")
	private void deleteShotString(String listID)
	{
		// Deletes every shot of one string, disables the shots list and the string and shot
		// buttons, and rebuilds the string list without that string.
		try
		{
			// Delete
			CCMA.database.execSQL("Delete from shotlist where ListID = " + listID);

			// Update lists
			ListPreference listStringPref = (ListPreference) findPreference("listStringShots"); 
			// listStringPref here refers to the listStringShots preference, which is the per-shot
			// list, not the list of strings.
			Preference continueStringBtn = findPreference("continueStringButton");
			Preference deleteStringBtn = findPreference("deleteStringButton");
			Preference deleteShotbtn = findPreference("deleteShotButton");
			listStringPref.setEnabled(false);
			continueStringBtn.setEnabled(false);
			continueStringBtn.setSummary(getString(R.string.btncontstring));
			deleteStringBtn.setEnabled(false);
			deleteStringBtn.setSummary(getString(R.string.btndelstring));
			deleteShotbtn.setEnabled(false);
			deleteShotbtn.setTitle(getString(R.string.btndelshot));
			deleteShotbtn.setSummary(getString(R.string.selshot));
			
			populateStringLists();	
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	}


	/**
	 * Copies one pellet's weight and BC from pelletlist into the weight and BC fields. Weight is
	 * converted to grains when weightUnits is 1.0, so a 0.547 g pellet fills in "8.44".
	 */
	private void loadPelletWeight(int pelletID)
	{
		EditTextPreference weightTextPref = (EditTextPreference) findPreference("editTextWeight");
		ListPreference weightListPref = (ListPreference) findPreference("weightUnits");
		String query;
		DecimalFormat formatter;
		ListPreference bcUnitsPref = (ListPreference) findPreference("bcUnits");
		EditTextPreference bcEditPref = (EditTextPreference) findPreference("bcValue");
	
		try
		{
			query = "SELECT * FROM pelletlist where ID = " + pelletID;
			
			Cursor myData = CCMA.database.rawQuery(query, null);
		    
			// get the columns we need
	        int pelletIndex = myData.getColumnIndex("Metric");
	        int bcIndex = myData.getColumnIndex("BC");
	        String pelletString;

	        String gramsTxt = getString(R.string.grams);
			// If no row matches pelletID, moveToFirst returns false and the following getDouble
			// throws. The error is reported through showError and no field is changed.
			myData.moveToFirst();

			do 
			{
		        // Modify
				Double pelletVal = myData.getDouble(pelletIndex);
				Double bcVal = myData.getDouble(bcIndex);
	        		if (Double.parseDouble(weightListPref.getValue()) == 1.0)			
	        		{
	        			pelletVal=(pelletVal * 15.432);
	        			formatter= new DecimalFormat("0.00");
	        			// gramsTxt is switched to the grains label and never reset inside the
	        			// loop, so the summary unit follows the last row read.
	        			gramsTxt = getString(R.string.grains);
	        		}
	        		else
	        			formatter= new DecimalFormat("0.000");
	        		pelletString = formatter.format(pelletVal).toString().replace(",", ".");
	        		weightTextPref.setText(pelletString);
	        		weightTextPref.setSummary(formatter.format(pelletVal).toString().replace(",", ".") + " " + gramsTxt);

	        		// Pellet BC basic
	        		formatter = new DecimalFormat("0.000");
	        		// Update text
	        		bcEditPref.setText(formatter.format(bcVal).toString().replace(",", "."));
	        		bcEditPref.setSummary(formatter.format(bcVal).toString().replace(",", "."));
					bcEditPref.setEnabled(true);
					// Set units
					bcUnitsPref.setValue("0.0");
					bcUnitsPref.setSummary(bcUnitsPref.getEntry());
		    		
			}while(myData.moveToNext());		
			myData.close();
			
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
	
	}
	
	/**
	 * Downloads the full gun and pellet lists, replaces both tables with them, and then records
	 * the server's list versions in systeminfo.
	 */
	private void updateDatabase()
	{
		try
		{
			String packageBody = "";
			
			// Update local database
		    try
		    {
		    	// A timeout of 0 makes postToServer use a client without the custom timeouts.
		    	packageBody = postToServer("<query><type>updatelist</type><mobile>true</mobile></query>", 0);
		    }
		    catch(Exception e)
		    {showError(getString(R.string.aberrortitle), e.toString());}
		
		    try
		    {
		        Node currentItem = null;
		        
			   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			   DocumentBuilder builder = factory.newDocumentBuilder();
			   InputSource inputStream = new InputSource( new StringReader( packageBody));
			   Document doc = builder.parse(inputStream);
		        // Both tables are emptied only once the response has parsed. If postToServer failed
		        // above, packageBody keeps its initial value, the parse throws and the tables keep
		        // their rows.
		        CCMA.database.execSQL("DELETE from gunlist");
		        CCMA.database.execSQL("DELETE from pelletlist");
			   doc.getDocumentElement().normalize();
			
			   // Pellet list
			   NodeList pelletList = doc.getElementsByTagName("pellet");
			   
			   // Gun list
			   NodeList gunList = doc.getElementsByTagName("gun");
			   
			   // Versions
			   NodeList versionList = doc.getElementsByTagName("versions");
			 
			   // Each gun element's children fill gunValues by name. A missing child leaves "" in
			   // its slot, and Type is always inserted as 1.
			   for (int idx = 0; idx < gunList.getLength();idx++)
			   {
				   // build gun list
			       Node gunNode = gunList.item(idx);
			      
			       NodeList gNode = gunNode.getChildNodes();
				    
				  // make, model, pistol, id; blank when missing
				  String [] gunValues = {"", "", "", ""};
			       for (int cnt=0; cnt < gNode.getLength(); cnt++)
			       {
					
					currentItem = gNode.item(cnt);
					String name = currentItem.getNodeName();
					if(name.equalsIgnoreCase("id"))
					{
						// A child element with no text has no first child, so getNodeValue throws
						// and the import stops there. Rows already inserted stay in the emptied
						// tables.
						gunValues[3] = currentItem.getFirstChild().getNodeValue();
					}
					else if(name.equalsIgnoreCase("make"))
					{
						gunValues[0] = currentItem.getFirstChild().getNodeValue();
					}
					else if(name.equalsIgnoreCase("model"))
					{
						gunValues[1] = currentItem.getFirstChild().getNodeValue();
					}
					else if(name.equalsIgnoreCase("pistol"))
					{
						gunValues[2] = currentItem.getFirstChild().getNodeValue();
					}
			       }
			       
			       // Add to our database
			       CCMA.database.execSQL("INSERT INTO gunlist (ID, Type, Make, Model, Pistol) VALUES (?, 1, ?, ?, ?);",
			    		   new Object[] { gunValues[3], gunValues[0], gunValues[1], gunValues[2] });

			   }
			   
			   // Now do pellet list
			   for (int idx = 0; idx < pelletList.getLength();idx++)
			   {
			       Node pelletNode = pelletList.item(idx);
			      
			       NodeList pNode = pelletNode.getChildNodes();
			       
			       // id, name, caliber, metric, bc; blank when missing
			       String [] nodeValue =  {"", "", "", "", ""};
			       for (int cnt=0; cnt < pNode.getLength(); cnt++)
			       {
					currentItem = pNode.item(cnt);
					
					String name = currentItem.getNodeName();
					if(name.equalsIgnoreCase("id"))
					{
						nodeValue[0] = currentItem.getFirstChild().getNodeValue();
					}
					else if(name.equalsIgnoreCase("name"))
					{
						nodeValue[1] = currentItem.getFirstChild().getNodeValue();
					}
					else if(name.equalsIgnoreCase("caliber"))
					{
						nodeValue[2] = currentItem.getFirstChild().getNodeValue();
					}
					else if(name.equalsIgnoreCase("metric"))
					{
						nodeValue[3] = currentItem.getFirstChild().getNodeValue();
					}
					else if (name.equalsIgnoreCase("bc"))
					{
						nodeValue[4] = currentItem.getFirstChild().getNodeValue();
					}
			       }
			       
				   // Values are bound in the order ID, Name, Caliber, Metric, BC, which matches
				   // the nodeValue slots.
				   CCMA.database.execSQL("INSERT INTO pelletlist ( ID , Name , Caliber , Metric, BC )  VALUES (?,?, ?,?,?);",
						   new Object[] { nodeValue[0], nodeValue[1], nodeValue[2], nodeValue[3], nodeValue[4] });
			   }
			   
			   // Versions are written by systeminfo row ID (1 for the gun list, 2 for the pellet
			   // list), while onCreate reads them by Key. Those IDs and keys must therefore belong
			   // to the same rows.
			   for (int idx = 0; idx < versionList.getLength();idx++)
			   {
			       Node versionNode = versionList.item(idx);
		
			       NodeList vNode = versionNode.getChildNodes();
			       
			       
			       for (int cnt=0; cnt < vNode.getLength(); cnt++)
			       {
					currentItem = vNode.item(cnt);
					
					String name = currentItem.getNodeName();
					if (name.equalsIgnoreCase("gunlistversion"))
					{
						String versionValue = currentItem.getFirstChild().getNodeValue();
						CCMA.database.execSQL(" UPDATE systeminfo SET Value = ? Where ID = 1;", new Object[] { versionValue });
					}
					else if (name.equalsIgnoreCase("pelletlistversion"))
					{
						String versionValue = currentItem.getFirstChild().getNodeValue();
						CCMA.database.execSQL(" UPDATE systeminfo SET Value = ? Where ID = 2;", new Object[] { versionValue });
					}
			       }
		        }
		    }
			catch (Exception e)
			{showError(getString(R.string.aberrortitle), e.toString());}
		}
		catch (Exception e)
		{
			showError(getString(R.string.aberrortitle), e.toString());
		}
		   
	}
	
    //postToServer: Posts the request string to the server and returns the response
    public static String postToServer(String data, int timeOut)
    {
    	// Sends data as the POST body to the address in the talkUrl system property, or a built-in
    	// address when that property is unset. It returns the response lines joined without line
    	// breaks. Any failure, checked or not, is rethrown unchanged through sneakyThrow, so
    	// callers must catch Exception themselves.
    	try
        {
        	BasicHttpParams httpParams;
            HttpClient httpclient = new DefaultHttpClient();

            // Apply timeouts only when one is requested
            if (timeOut > 0)
            {
                //Set a connection timeout for quick response on poor connections
                httpParams = new BasicHttpParams();
                // With a timeOut of 3, the connect timeout is 3000 ms and the socket timeout is 3
                // × 1000 = 3000 ms. A timeOut of 0 or below keeps the default client created
                // above.
                int timeoutConnection = 3000;
                HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
                 
                //Set a socket timeout for quick response on non responsive server
                int timeoutSocket = timeOut * 1000;
                HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                
                httpclient = new DefaultHttpClient(httpParams);
            }
            
            HttpPost httppost = new HttpPost();
            httppost.setURI(new URI(System.getProperty("talkUrl", "https://www.vendor.example/talk.php")));
            httppost.setEntity(new StringEntity(data));
      
            HttpResponse response = httpclient.execute(httppost);

            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            
            //Build input String
            String line;
            StringBuilder linesBuilder = new StringBuilder();
            while ((line = rd.readLine()) != null) linesBuilder.append(line);
            rd.close();
            // The connection manager is shut down only after the body has been fully read.
            httpclient.getConnectionManager().shutdown();

            return linesBuilder.toString();
        }
    	
        catch (Throwable t)
        {
            // Writing throw in front of the call tells the compiler this path does not return;
            // sneakyThrow itself always throws.
            throw sneakyThrow(t);
        }
    }

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so the unchecked cast lets checked
		// exceptions pass without a throws clause.
		throw (T) thrown;
	}

	/**
	 * These static accessors give other classes in the package access to a given activity's
	 * private progress dialog field.
	 */
	static ProgressDialog getProgressDialog(CCSP settingsActivity)
	{
		return settingsActivity.progressDialog;
	}

	static void setProgressDialog(CCSP settingsActivity, ProgressDialog progressDialog)
	{
		settingsActivity.progressDialog = progressDialog;
	}

	/**
	 * Each bridge like this one calls the matching private instance method on the activity passed
	 * in, so a helper class holding a CCSP reference can use it.
	 */
	static void showError(CCSP settingsActivity, String title, String details)
	{
		settingsActivity.showError(title, details);
	}

	static void postHandlerAction(CCSP settingsActivity)
	{
		// Queues a BackgroundTask built with 2 and the given activity on that activity's handler
		// instead of running it directly.
		settingsActivity.handler.post(new BackgroundTask(2, settingsActivity));
	}

	static void populateGunModels(CCSP settingsActivity, String makeFilter)
	{
		settingsActivity.populateGunModels(makeFilter);
	}

	static void populateProjectiles(CCSP settingsActivity, String caliberFilter)
	{
		settingsActivity.populateProjectiles(caliberFilter);
	}

	static void loadShotList(CCSP settingsActivity, String listID)
	{
		settingsActivity.loadShotList(listID);
	}

	static void deleteShot(CCSP settingsActivity, String listID, String shotID)
	{
		settingsActivity.deleteShot(listID, shotID);
	}

	static void deleteShotString(CCSP settingsActivity, String listID)
	{
		settingsActivity.deleteShotString(listID);
	}

	static void loadPelletWeight(CCSP settingsActivity, int pelletID)
	{
		settingsActivity.loadPelletWeight(pelletID);
	}

	static void updateDatabase(CCSP settingsActivity)
	{
		settingsActivity.updateDatabase();
	}	

}
