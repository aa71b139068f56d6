/*
 * Drives CCMA's main screen through Robolectric the way a user would: taps on the toolbar icon and
 * popup menu, synthetic swipes on the main layout, dialog button presses and shots played through
 * AppTest. It then checks the views, the static database and the shot graph's points. Helpers
 * reduce menu item states to a short string, read the flipper's page, table cells and single SQL
 * values, and reach into an AlertDialog's controller for its positive listener. Tests that need a
 * saved string insert shotlist rows directly and set pendingListId and needsReload before
 * onResume, the same path used on return from the settings screen.
 */
package com.quavovio.mobile.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's menu, swipes, tour, back key and return from the settings. */
public class MainScreenTest extends AppTest {

    /** The toolbar's popup after a tap on the menu icon. */
    Menu openMenu() {
        main.findViewById(R.id.icon_menu).performClick();
        // Robolectric keeps the most recently shown popup; the assertion proves that the tap
        // opened one.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        return popup.getMenu();
    }

    /** Taps an item of the menu as the popup does (a disabled item does nothing). */
    AlertDialog choose(int item) {
        // performIdentifierAction returns false for a missing or disabled item, so the assertion
        // fails instead of silently doing nothing.
        assertTrue(openMenu().performIdentifierAction(item, 0));
        idle();
        // This is the newest dialog, which belongs to the chosen item only if that item opened
        // one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Per item: h hidden, d disabled, e enabled. */
    static String states(Menu menu) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Hidden takes precedence: an invisible item reads h whatever its enabled flag.
            s.append(!menu.getItem(i).isVisible() ? 'h' : menu.getItem(i).isEnabled() ? 'e' : 'd');
        }
        return s.toString();
    }

    void swipe(float x0, float y0, float x1, float y1) {
        View view = main.findViewById(R.id.layout_main);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The up event is stamped 200 ms after the down with no moves in between, so a 200 px
        // swipe covers its distance at 1000 px per second.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    int page() {
        return ((ViewFlipper) main.findViewById(R.id.flipper)).getDisplayedChild();
    }

    static String query(String sql) {
        // Returns the first column of the first row; stringForQuery throws if the query returns no
        // rows.
        return DatabaseUtils.stringForQuery(CCMA.database, sql, null);
    }

    static String tourTaken() {
        // The backticks quote Key, which is an SQLite keyword.
        return query("SELECT Value FROM systeminfo WHERE `Key` = 'tourTaken'");
    }

    /** The listener of a dialog's Yes button, as the dialog will call it. */
    static RecordingDialogClickListener yesListener(AlertDialog dialog) {
        // AlertDialog keeps its buttons in the AlertController held in mAlert, whose positive
        // button Message carries the listener as obj.
        Object controller = ReflectionHelpers.getField(dialog, "mAlert");
        // The cast assumes the Yes listener is a RecordingDialogClickListener, whose mode the
        // tests compare.
        return (RecordingDialogClickListener) ((Message) ReflectionHelpers.getField(controller, "mButtonPositiveMessage")).obj;
    }

    String cell(int row, int column) {
        // Row 0 stays even when the string is empty, so shot n sits at row n.
        TableRow r = (TableRow) ((TableLayout) main.findViewById(R.id.tableLayout1)).getChildAt(row);
        return ((TextView) r.getChildAt(column)).getText().toString();
    }

    int rows() {
        return ((TableLayout) main.findViewById(R.id.tableLayout1)).getChildCount();
    }

    @Test
    public void menuOpensFromIconAndDownSwipeWithItemsByUnlockAndShots() throws Exception {
        startLocked();
        // A downward swipe of 151 px, just over the threshold, opens the menu, and while locked
        // the first three items are hidden.
        swipe(100, 100, 100, 251);
        // Read from the latest popup, because the swipe opened it rather than openMenu.
        assertEquals("hhheee", states(ShadowPopupMenu.getLatestPopupMenu().getMenu()));
        startUnlocked();
        // Unlocked with no shots, the first two items are visible but disabled until a shot
        // exists.
        assertEquals("ddeeee", states(openMenu()));
        shoot(8000);
        // One detected shot enables every item.
        assertEquals("eeeeee", states(openMenu()));
    }

    @Test
    public void deleteLastShotAndNewStringAskThenAct() throws Exception {
        startUnlocked();
        // Three shots whose hits come 8000, 7000 and 6000 samples after their bangs.
        shoot(8000, 7000, 6000);
        // Keeps the speeds of shots 1 and 2 to compare with what remains after the delete.
        String speeds = query("SELECT group_concat(Speed) FROM shotlist WHERE ListID = 1 AND Shot < 3");
        AlertDialog ask = choose(R.id.menuDeleteLastShot);
        // Monitoring stops while the menu acts.
        assertFalse(main.recordingActive.get());
        assertEquals(main.getString(R.string.bsm), text(main, R.id.icon_startstop));
        assertEquals(main.getString(R.string.confirmShotDelete), shadowOf(ask).getTitle());
        // Yes deletes only shot 3: list 1 keeps the speeds of shots 1 and 2, and no other list
        // holds any shots.
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(speeds, query("SELECT group_concat(Speed) FROM shotlist WHERE ListID = 1"));
        assertEquals("1,2", query("SELECT group_concat(Shot) FROM shotlist"));
        String second = speeds.split(",")[1];
        // Row 0 plus the two remaining shot rows.
        assertEquals(3, rows());
        assertEquals("2", cell(2, 0));
        assertEquals("2", text(main, R.id.textShotCount));
        // The current display and the maximum now follow shot 2, the new last shot.
        assertEquals(second, text(main, R.id.textSpeedDisplay));
        assertEquals(second, text(main, R.id.textShotMaxSpeed));
        // The graph is rebuilt from the remaining rows, flattened by ShotTest.xy into alternating
        // shot numbers and speeds.
        assertEquals(Arrays.asList(1.0, Double.valueOf(speeds.split(",")[0]), 2.0, Double.valueOf(second)),
                ShotTest.xy(main.shotSeries.points()));

        ask = choose(R.id.menuNewString);
        assertEquals(main.getString(R.string.confirmNewString), shadowOf(ask).getTitle());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        // The new string takes list 2, the number after list 1.
        assertEquals(2, CCMA.currentListId);
        assertEquals(1, rows());
        assertEquals("0", text(main, R.id.textShotCount));
        assertTrue(main.shotSeries.points().isEmpty());
        // With no shots, the first two items are disabled again.
        assertEquals("ddeeee", states(openMenu()));
        // A shot detected after that adds its one point.
        shoot(8000);
        // speed(8000) is the speed ShotTest expects for that gap, plotted as the only point at
        // shot 1.
        assertEquals(Arrays.asList(1.0, (double) ShotTest.speed(8000)), ShotTest.xy(main.shotSeries.points()));
    }

    @Test
    public void stringManagerSettingsHelpAndQuitDoTheirCase() {
        startUnlocked();
        choose(R.id.menuStringManager);
        // Choosing the string manager sets the static flag and opens CCSP.
        assertTrue(CCMA.stringManagerMode);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(CCSP.class.getName(), settings.getComponent().getClassName());
        CCSP screen = Robolectric.buildActivity(CCSP.class, settings).setup().get();
        // CCSP opens its strngs sub-screen by itself and clears the flag, so the manager appears
        // only once.
        assertTrue(((PreferenceScreen) screen.findPreference("strngs")).getDialog().isShowing());
        assertFalse(CCMA.stringManagerMode);
        choose(R.id.menuSettings);
        assertEquals(CCSP.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AlertDialog help = choose(R.id.menuHelp);
        // Help puts the helpcontents text in the dialog's message.
        assertEquals(main.getString(R.string.helpcontents), shadowOf(help).getMessage());
        AlertDialog quit = choose(R.id.menuQuit);
        assertEquals(main.getString(R.string.confirmQuit), shadowOf(quit).getTitle());
        // Its Yes stops monitoring and ends the process: mode 0.
        assertEquals(0, yesListener(quit).mode);
    }

    @Test
    public void backAsksToQuit() {
        startUnlocked();
        main.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        assertEquals(main.getString(R.string.confirmQuit), shadowOf(quit).getTitle());
        // Back asks the same question as the menu's Quit, but its Yes uses mode 3 instead of mode
        // 0.
        assertEquals(3, yesListener(quit).mode);
    }

    @Test
    public void longSwipesFlipPagesShortOnesDoNot() {
        startUnlocked();
        // A 200 px swipe from right to left flips forward one page.
        swipe(300, 100, 100, 100);
        assertEquals(1, page());
        swipe(300, 100, 100, 100);
        assertEquals(2, page());
        // A swipe from left to right flips back.
        swipe(100, 100, 300, 100);
        assertEquals(1, page());
        // 150 px is not over the threshold, either way.
        swipe(250, 100, 100, 100);
        swipe(100, 100, 250, 100);
        swipe(100, 100, 100, 250);
        assertEquals(1, page());
        // Nothing popped up, so the 150 px downward swipe did not open the menu.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // A flip takes the swipe: no menu.
        swipe(300, 100, 100, 300);
        assertEquals(2, page());
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void aDragScrollsTheShotTableWithTheFinger() {
        startUnlocked();
        // A continued string of 40 shots fills the table past the page.
        for (int shot = 1; shot <= 40; shot++) {
            // Each shot number is bound to its placeholder; list 5 is not the current list, so it
            // only appears after the reload.
            CCMA.database.execSQL("INSERT INTO shotlist (ListID, Shot, Date, Speed, Power, Gun, Pellet) VALUES (5, ?, 0, 600, 8.0, 'G', 'P')",
                    new Object[] {shot});
        }
        // pendingListId together with needsReload makes onResume load list 5.
        CCMA.pendingListId = 5;
        CCMA.needsReload = true;
        main.onResume();
        idle();
        swipe(300, 100, 100, 100);
        // Two forward flips reach the page where the shot table is dragged.
        swipe(300, 100, 100, 100);
        View table = main.findViewById(R.id.ScrollLayout1);
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        for (int y = 180; y >= 140; y -= 20) {
            // Event times run t+20, t+40 and t+60 as y falls from 180 to 140.
            table.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The scroll matches the finger's travel exactly, 200 - 140 = 60 px.
        assertEquals(60, table.getScrollY());
    }

    /** Per graph (sound, shot, last shot): y shown, n not. */
    String graphsShown() {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.soundGraph, R.id.shotGraph, R.id.lastShotGraph}) {
            s.append(main.findViewById(id).isShown() ? 'y' : 'n');
        }
        return s.toString();
    }

    @Test
    public void lockedGraphsStayHiddenOnEveryPageUnlockedASwipeShowsThem() {
        startLocked();
        // Three forward flips visit pages 1, 2 and 0, with the flipper wrapping round.
        for (int p = 1; p <= 3; p++) {
            swipe(300, 100, 100, 100);
            assertEquals("page " + p % 3, "nnn", graphsShown());
        }
        startUnlocked();
        swipe(300, 100, 100, 100);
        // Unlocked, one flip to page 1 shows all three graphs.
        assertEquals("yyy", graphsShown());
    }

    @Test
    public void tourStepsThroughItsPagesAndIsTakenAtTheEnd() {
        startUnlocked();
        // The page the flipper must show after each of the 17 steps; for example, step index 3 has
        // moved to page 1.
        int[] pages = {0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0};
        for (int p = 0; p < 17; p++) {
            AlertDialog tour = ShadowAlertDialog.getLatestAlertDialog();
            // The step texts are the string resources tourText1 to tourText17, looked up by name.
            int text = main.getResources().getIdentifier("tourText" + (p + 1), "string", main.getPackageName());
            assertEquals(main.getString(text), shadowOf(tour).getMessage());
            // The tour is not marked taken until its last step is pressed.
            assertEquals("0", tourTaken());
            press(tour, AlertDialog.BUTTON_POSITIVE);
            // Two seconds lets the delayed page change after each press run.
            idleFor(2);
            assertEquals("page " + p, pages[p], page());
        }
        // One dialog per step: 17 shown in all.
        assertEquals(17, ShadowDialog.getShownDialogs().size());
        assertEquals("1", tourTaken());
        main.onResume();
        idle();
        // Once taken, a resume starts no new tour and shows no new dialog.
        assertEquals(17, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tourOnlyWhenUnlockedAndSkipTakesIt() {
        startLocked();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // While locked, the help dialog appears in place of the tour.
        assertEquals(main.getString(R.string.helpcontents), shadowOf(help).getMessage());
        startUnlocked();
        AlertDialog tour = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.tourTitleIntro), shadowOf(tour).getTitle());
        // The neutral button skips the tour and still marks it taken.
        press(tour, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("1", tourTaken());
        main.onResume();
        idle();
        // The latest dialog is still the tour, so the resume showed nothing new.
        assertSame(tour, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void returnFromSettingsReloadsUnitsColoursAndTheChosenString() throws Exception {
        startUnlocked();
        // A shot detected first: its speed must not come back on the reloaded string's graph.
        shoot(8000);
        // A saved string, list 5, with two shots in fps and ft-lbs.
        CCMA.database.execSQL("INSERT INTO shotlist (ListID, Shot, Date, Speed, Power, Gun, Pellet)"
                + " VALUES (5, 1, 0, 600, 8.0, 'G', 'P'), (5, 2, 0, 620, 12.5, 'G', 'P')");
        // Settings is only opened; the test itself writes the results it would leave in the
        // preferences.
        choose(R.id.menuSettings);
        // What the settings screen leaves: its preferences, and the string to continue.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("listSpeeds", "0.3048").putString("listPowers", "1.35582")
                .putInt("overPowerColor", 0xFF0000FF).putInt("notOverPowerColor", 0xFF00FF00).commit();
        CCMA.pendingListId = 5;
        CCMA.needsReload = true;
        main.onResume();
        idle();
        assertEquals("m/s", text(main, R.id.textSpeedUnits));
        assertEquals("Joules", text(main, R.id.textPowerUnits));
        assertEquals(5, CCMA.currentListId);
        assertEquals(3, rows());
        // Speeds are truncated: 600 * 0.3048 = 182.88 gives 182, and 620 * 0.3048 = 188.976 gives
        // 188.
        String low = "" + (int) (600 * 0.3048), high = "" + (int) (620 * 0.3048);
        assertEquals(high + " m/s", cell(2, 1));
        // Power keeps one decimal: 12.5 * 1.35582 = 16.94775 shows as 16.9 Joules.
        assertEquals(String.format(Locale.ROOT, "%.1f Joules", 12.5 * 1.35582), cell(2, 2));
        assertEquals("2", text(main, R.id.textShotCount));
        assertEquals(low, text(main, R.id.textShotMinSpeed));
        assertEquals(high, text(main, R.id.textShotMaxSpeed));
        assertEquals(high, text(main, R.id.textSpeedDisplay));
        assertEquals(Arrays.asList(1.0, Double.valueOf(low), 2.0, Double.valueOf(high)), ShotTest.xy(main.shotSeries.points()));
        // The last shot is over the limit of 12.
        assertEquals(0xFF0000FF, ((TextView) main.findViewById(R.id.textPowerDisplay)).getCurrentTextColor());
        // onResume clears the flag, so a later resume does not reload again.
        assertFalse(CCMA.needsReload);

        // A new string takes the number after the last saved one.
        CCMA.pendingListId = 0;
        CCMA.needsReload = true;
        main.onResume();
        idle();
        // List 1 holds the earlier shot, but 5 is the highest list saved, which gives 6.
        assertEquals(6, CCMA.currentListId);
        assertEquals(1, rows());
        assertEquals("0", text(main, R.id.textShotCount));
        // An empty string shows the not-over colour in the power display.
        assertEquals(0xFF00FF00, ((TextView) main.findViewById(R.id.textPowerDisplay)).getCurrentTextColor());
    }
}
