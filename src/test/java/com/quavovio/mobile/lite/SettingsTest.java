/*
 * Drives the settings activity, CCSP, through the same calls its preference dialogs make, and
 * checks both the stored values and what the main screen reads back. Each test starts the app,
 * then calls open(), which takes the intent the main activity recorded and builds a live CCSP from
 * it, so the settings field and pref() only work after open. pick() imitates a user's choice: the
 * change listener is asked first, and the value is stored only if it agrees, so refused entries
 * keep their old values. back() resumes main, and the tests read main's fields only after it.
 */
package com.quavovio.mobile.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The settings screen (CCSP), opened from the main screen's menu as the app does. */
public class SettingsTest extends AppTest {
    /**
     * Reassigned by every open call, so pref, value, pick and click always act on the screen built
     * last.
     */
    CCSP settings;

    /** Picks a menu item that starts settings and builds the screen it starts, with no network. */
    CCSP open(int item) {
        // With no active network the connectivity service reports no connection, so the screen is
        // built as it would be offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The menu item only starts an intent; Robolectric records it instead of launching, and
        // the next line takes it to build the activity through its full lifecycle.
        main.onOptionsItemSelected(new RoboMenuItem(item));
        settings = Robolectric.buildActivity(CCSP.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return settings;
    }

    /** Settings closed: the main screen resumes. */
    void back() {
        // Calls main's onResume directly, the step the platform takes when settings finishes;
        // main's fields are checked only after this.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        idle();
    }

    @SuppressWarnings("unchecked")
    <T extends Preference> T pref(String key) {
        // The cast is unchecked, so the caller's declared type decides T; a key bound to another
        // preference type fails with ClassCastException where the result is assigned, not here.
        return (T) settings.findPreference(key);
    }

    String value(String key) {
        Preference p = pref(key);
        // Only list and text preferences are handled; any other preference type makes the cast
        // throw ClassCastException.
        return p instanceof ListPreference ? ((ListPreference) p).getValue() : ((EditTextPreference) p).getText();
    }

    /** A user's choice: the change listener, then the store the preference's dialog makes if it agrees. */
    boolean pick(String key, String value) {
        Preference p = pref(key);
        // The listener's boolean decides whether the change is kept; a key with no listener gives
        // a NullPointerException here.
        boolean agreed = p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
        // The value is stored only when the listener agrees, so a refused value leaves the
        // preference as it was, which the minimum-distance and cleared-field checks rely on.
        if (agreed && p instanceof ListPreference) {
            ((ListPreference) p).setValue(value);
        } else if (agreed) {
            ((EditTextPreference) p).setText(value);
        }
        idle();
        return agreed;
    }

    void click(String key) {
        Preference p = pref(key);
        // A key with no click listener gives a NullPointerException here.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        idle();
    }

    static AlertDialog dialog() {
        // This is the latest dialog shown anywhere, so after a click it is the one that click
        // opened, or an older one if the click opened none.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void yes() {
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void pelletChoiceCopiesWeightAndBcToTheMainScreen() {
        startUnlocked();
        open(R.id.menuSettings);
        assertArrayEquals(new CharSequence[] {"0.177", "0.20", "0.22", "0.25"},
                ((ListPreference) pref("projectileCaliber")).getEntries());
        // Picking the 0.22 caliber narrows the pellet list to the seeded pellets of that caliber,
        // here only ID 3.
        pick("projectileCaliber", "0.22");
        ListPreference pellets = pref("projectileID");
        assertArrayEquals(new CharSequence[] {"3"}, pellets.getEntryValues());
        // The seed's 0.22 pellet weighs 1.030 g, 15.89 grains at 15.432 grains a gram.
        assertEquals("Air Arms Field Diabolo\n0.22 - 15.89 gr", pellets.getEntries()[0].toString());
        // Choosing a pellet copies its weight in grains and its BC into the editable fields, and
        // sets bcUnits to "0.0".
        pick("projectileID", "3");
        assertEquals("15.89", value("editTextWeight"));
        assertEquals("0.032", value("bcValue"));
        assertEquals("0.0", value("bcUnits"));
        back();
        assertEquals(15.89, main.pelletWeight, 1e-9);
        assertEquals(0.032, main.bcValue, 1e-9);
    }

    @Test
    public void gunMakeFillsItsModelsAndNamesTheGun() {
        startUnlocked();
        // Three guns from two makes; the make list shows each make once, after the "Update From
        // Web" entry.
        CCMA.database.execSQL("INSERT INTO gunlist (ID, Type, Make, Model, Pistol) VALUES (2, 1, 'Maker A', 'Rifle X', 0),"
                + " (3, 1, 'Maker A', 'Rifle Y', 0), (4, 1, 'Maker B', 'Pistol Z', 1)");
        open(R.id.menuSettings);
        assertArrayEquals(new CharSequence[] {"Update From Web", "Maker A", "Maker B"},
                ((ListPreference) pref("gunMake")).getEntries());
        // Picking a make fills the model list with that make's models, using their gunlist IDs as
        // the values.
        pick("gunMake", "Maker A");
        ListPreference models = pref("gunID");
        assertArrayEquals(new CharSequence[] {"Rifle X", "Rifle Y"}, models.getEntries());
        assertArrayEquals(new CharSequence[] {"2", "3"}, models.getEntryValues());
        pick("gunID", "3");
        assertEquals("Maker A", value("gunMakeText"));
        assertEquals("Rifle Y", value("gunModelText"));
        back();
        // Main joins the make and the model with one space.
        assertEquals("Maker A Rifle Y", main.gunName);
    }

    @Test
    public void unitsConvertAndRestateTheValues() {
        startUnlocked();
        open(R.id.menuSettings);
        pick("weightUnits", "0.0648");
        assertEquals("1.03", value("editTextWeight")); // 15.9 grains / 15.432
        // The summary is the number followed by the unit's name.
        assertEquals("1.03 grams", pref("editTextWeight").getSummary());
        // Once grams are set, picking pellet 1 stores its weight already converted, 0.547.
        pick("projectileID", "1");
        assertEquals("0.547", value("editTextWeight"));
        // Distance unit "3.0" relabels the distances as feet without changing their numbers, so
        // the stored 20 now means 20 feet and main divides by 3.0 to get yards.
        pick("listUnits", "3.0");
        assertEquals("20.0 feet", pref("editTextDistance").getSummary());
        assertEquals("1.0 feet", pref("editTextDevDistance").getSummary());
        assertEquals("1.0 feet", pref("editTextDevDistanceAngle").getSummary());
        // The floor is five yards in the current unit, 15 feet here, so 14 is refused and the old
        // 20.0 is kept.
        assertFalse(pick("editTextDistance", "14"));
        assertEquals("Target distance cannot be less than 15 feet", shadowOf(dialog()).getMessage());
        assertEquals("20.0", value("editTextDistance"));
        pick("bcValue", "0.0316");
        pick("targetDelay", "0.1");
        // The BC and the delay are stored to three decimals: 0.0316 rounds to 0.032, and 0.1 is
        // padded to 0.100.
        assertEquals("0.032", value("bcValue"));
        assertEquals("0.100", value("targetDelay"));
        pick("listSpeeds", "0.3048");
        pick("listPowers", "1.35582");
        back();
        assertEquals("m/s", text(main, R.id.textSpeedUnits));
        assertEquals("Joules", text(main, R.id.textPowerUnits));
        // Main turns the gram value back into grains by dividing by the factor, 0.547 / 0.0648.
        assertEquals(0.547 / 0.0648, main.pelletWeight, 1e-9);
        assertEquals(20 / 3.0, main.distance, 1e-9);
    }

    @Test
    public void weightConversionRoundsToThreeDecimalsAndTargetDistanceFloorIsFiveUnits() {
        startUnlocked();
        open(R.id.menuSettings);
        pick("editTextWeight", "2");
        pick("weightUnits", "0.0648");
        assertEquals("0.13", value("editTextWeight")); // 2 / 15.432 = 0.1296
        // Picking the unit that is already set leaves the value alone, so repeated picks do not
        // convert it twice.
        pick("weightUnits", "0.0648");
        assertEquals("0.13", value("editTextWeight"));
        // The conversion back starts from the rounded grams, so the round trip ends at 2.006
        // rather than 2.
        pick("weightUnits", "1.0");
        assertEquals("2.006", value("editTextWeight")); // 0.13 * 15.432 = 2.00616
        // The floor is inclusive: exactly 5 yards is accepted, and kept as typed, "5" rather than
        // "5.0".
        assertTrue(pick("editTextDistance", "5"));
        assertEquals("5 yards", pref("editTextDistance").getSummary());
        assertFalse(pick("editTextDistance", "4.99"));
        assertEquals("Target distance cannot be less than 5 yards", shadowOf(dialog()).getMessage());
        assertEquals("5", value("editTextDistance"));
        // A cleared field is refused and keeps its value, in each kind of numeric field.
        for (String key : new String[] {"targetDelay", "editTextWeight", "editTextDistance", "editTextDevDistance", "editPowerLimit"}) {
            String kept = value(key);
            assertFalse(key, pick(key, ""));
            assertEquals(key, kept, value(key));
        }
        // A decimal comma, as a keyboard in such a locale types it, counts as a point.
        pick("editTextWeight", "1,5");
        assertEquals("1.5", value("editTextWeight"));
    }

    @Test
    public void powerPresetLocksTheLimitAndCustomUnlocksIt() {
        startUnlocked();
        open(R.id.menuSettings);
        EditTextPreference limit = pref("editPowerLimit");
        // A preset copies its value into the limit field and disables the field; picking "0"
        // enables it again.
        pick("listPowerChoices", "6.0");
        assertFalse(limit.isEnabled());
        assertEquals("6.0", limit.getText());
        assertEquals("6.0 ft-lbs", limit.getSummary());
        pick("listPowerChoices", "0");
        assertTrue(limit.isEnabled());
        back();
        // Enabling the field again keeps the 6.0 the preset stored, and that is what main reads.
        assertEquals(6.0, main.powerLimit, 0);
    }

    @Test
    public void pickedColourAndSensitivityAreStoredAndShown() {
        startUnlocked();
        // The stored colour is set before opening, so the picker starts on the magenta hue.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("notOverPowerColor", Color.MAGENTA).commit();
        open(R.id.menuSettings);
        ((PreferenceScreen) pref("displayInfo")).onItemClick(null, null, 1, 0);
        // The picker view is the first child of the dialog's widget frame.
        View picker = ((ViewGroup) dialog().findViewById(android.R.id.widget_frame)).getChildAt(0);
        // Right edge of the shade square (y 50 to 306), half way down: the hue (magenta) at half
        // brightness.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 265, 178, 0));
        yes();
        // Half brightness of a full channel gives 127, in red and blue, with green staying 0.
        int colour = Color.rgb(127, 0, 127);
        assertEquals(colour, PreferenceManager.getDefaultSharedPreferences(main).getInt("notOverPowerColor", 0));
        // The new tint is spanned over the old one, so it is the last span and the one drawn.
        Spanned summary = (Spanned) pref("notOverPowerColor").getSummary();
        ForegroundColorSpan[] tints = summary.getSpans(0, summary.length(), ForegroundColorSpan.class);
        assertEquals(colour, tints[tints.length - 1].getForegroundColor());
        // getView with no view to reuse builds the row; child 1 is the SeekBar and child 2 the
        // label it updates.
        ViewGroup slider = (ViewGroup) pref("editSensitivity").getView(null, new LinearLayout(settings));
        ((SeekBar) slider.getChildAt(1)).setProgress(73);
        // Progress 73 is labelled "Fairly high", and main reads 73 after resuming.
        assertEquals("Fairly high", ((TextView) slider.getChildAt(2)).getText().toString());
        back();
        assertEquals(colour, ((TextView) main.findViewById(R.id.textPowerDisplay)).getCurrentTextColor());
        assertEquals(73, main.sensitivity);
    }

    @Test
    public void stringManagerListsStringsAndDeletesAndContinuesThem() {
        startUnlocked();
        // Two strings: ListID 2 with three shots and ListID 5 with one.
        CCMA.database.execSQL("INSERT INTO shotlist (ListID, Shot, Date, Speed, Power, Gun, Pellet) VALUES"
                + " (2, 1, 1500000000, 500, 8.8, 'G', 'P'), (2, 2, 1500000000, 510, 9.2, 'G', 'P'),"
                + " (2, 3, 1500000000, 520, 9.5, 'G', 'P'), (5, 1, 1500000000, 480, 8.1, 'G', 'P')");
        open(R.id.menuStringManager);
        // The string manager item opens settings with the strngs sub-screen already showing.
        assertTrue(((PreferenceScreen) pref("strngs")).getDialog().isShowing());
        ListPreference strings = pref("listStrings");
        assertArrayEquals(new CharSequence[] {"2", "5"}, strings.getEntryValues());
        // Strings are numbered in list order, not by ListID, so ListID 2 shows as "String 1".
        assertTrue(strings.getEntries()[0].toString().startsWith("String 1, shots: 3, gun: G\n"));
        pick("listStrings", "2");
        ListPreference shots = pref("listStringShots");
        assertArrayEquals(new CharSequence[] {"1", "2", "3"}, shots.getEntryValues());
        assertEquals("Speed: 510 fps, power: 9.2 ft-lbs", shots.getEntries()[1].toString());
        pick("listStringShots", "2");
        click("deleteShotButton");
        yes();
        // Deleting shot 2 renumbers the shots after it: the old shot 3 becomes 2 and keeps its
        // speed and power.
        assertArrayEquals(new CharSequence[] {"1", "2"}, shots.getEntryValues());
        assertEquals("Speed: 520 fps, power: 9.5 ft-lbs", shots.getEntries()[1].toString());
        pick("listStrings", "5");
        click("deleteStringButton");
        yes();
        // Deleting string 5 after the confirm removes it from the list at once.
        assertArrayEquals(new CharSequence[] {"2"}, strings.getEntryValues());
        pick("listStrings", "2");
        click("continueStringButton");
        // Continuing closes settings; after the resume main adopts list 2 with its two remaining
        // shots.
        assertTrue(settings.isFinishing());
        back();
        assertEquals(2, CCMA.currentListId);
        assertEquals(2, main.shotCount);
    }

    @Test
    public void lockedSettingsDisableTheUnlockedEntries() {
        startLocked();
        open(R.id.menuSettings);
        for (String key : new String[] {"strngs", "gunOptInfo", "prjOptInfo", "pwrWrnSet", "clearTourButton", "clearDatabaseButton"}) {
            // The key is passed as the message, so a failure names the entry that is still
            // enabled.
            assertFalse(key, pref(key).isEnabled());
        }
    }

    @Test
    public void buttonsShowHelpRetakeTourClearVersionsAndSwitchLanguage() {
        startUnlocked();
        open(R.id.menuSettings);
        click("button");
        AlertDialog help = dialog();
        assertEquals("Measuring the distances", shadowOf(help).getTitle());
        click("gdpr");
        // "gdpr" opens no new dialog, so the latest one is still the help dialog.
        assertSame(help, dialog());
        click("clearTourButton");
        // Clearing the tour sets the pending flag and closes settings.
        assertTrue(CCMA.tourPending && settings.isFinishing());
        // The first two systeminfo rows are set to '7' so that the reset to '0' can be seen.
        CCMA.database.execSQL("UPDATE systeminfo SET Value = '7' WHERE ID < 3");
        open(R.id.menuSettings);
        click("clearDatabaseButton");
        yes();
        Cursor versions = CCMA.database.rawQuery("SELECT Value FROM systeminfo WHERE ID < 3 AND Value = '0'", null);
        // Both rows are back to '0' after the confirm, and settings closes.
        assertEquals(2, versions.getCount());
        assertTrue(settings.isFinishing());
        open(R.id.menuSettings);
        settings.getPreferenceScreen().onItemClick(null, null, 9, 0); // the language box
        // The language box sets needsReload and closes settings.
        assertTrue(CCMA.needsReload && settings.isFinishing());
        back();
        // On resume main switches the language flag and clears needsReload.
        assertTrue(CCMA.languageEnglish && !CCMA.needsReload);
    }
}
