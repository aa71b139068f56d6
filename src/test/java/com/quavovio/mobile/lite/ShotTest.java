/*
 * Checks the main screen from first start to stored shots: seeding the database, monitoring audio
 * input, detecting shots in generated sound, the statistics, storage, the graphs and the power
 * colour. Sound reaches the app through ShadowAudioRecord sources, either inline or built by Sound
 * and the base class's shoot and play. Expected numbers come from speed and tenths, which repeat
 * the app's formulas, so any change to the app's maths must be copied into them. The texts and xy
 * helpers let one assertion compare many views or plotted points.
 */
package com.quavovio.mobile.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jjoe64.graphview.series.DataPoint;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowInstrumentation;

/** Main screen: database, monitoring, shot detection and the power warning. */
public class ShotTest extends AppTest {

    /** Speed in fps for a gap in samples by the app's formula: distances in yards, offsets from them. */
    static int speed(int gap, double yards, double dev, double angle, double bc) {
        // The gap at 44100 samples a second gives the time between the two sounds, corrected by
        // the difference of the two offset path lengths times 0.00268712. With the defaults and
        // gap 8000: 0.181406 + (1.414 - 19.026) * 0.00268712 = 0.134081 s.
        double seconds = gap / 44100.0 + Math.sqrt(angle * angle + dev * dev) * 0.00268712
                - Math.sqrt(angle * angle + (yards - dev) * (yards - dev)) * 0.00268712;
        // The exponent for the defaults is 20 * 3 * 0.4335 / 600 = 0.04335, so the factor is
        // 1.10497; times 60 / 0.134081 = 447.49 this gives 494.46, rounded up to 495.
        return (int) Math.ceil(Math.pow(10, yards * 3 * 0.4335 / (bc * 24000)) * (yards / seconds * 3));
    }

    /** With the default settings: 20 yards, deviation 1 by 1, BC 0.025. */
    static int speed(int gap) {
        return speed(gap, 20, 1, 1, 0.025);
    }

    /** Power in tenths of ft-lbs of a 15.9 grain pellet. */
    static int tenths(int speed) {
        // For 495 fps: 15.9 * 245025 / 450240 = 8.653, so 87 tenths.
        return (int) Math.round(15.9 * speed * speed / 450240 * 10);
    }

    static long rows(String table) {
        // Counts every row in the table.
        return DatabaseUtils.queryNumEntries(CCMA.database, table);
    }

    int colour(int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void firstStartSeedsTablesSecondKeepsThemAndTakesTheNextString() {
        startUnlocked();
        assertTrue(CCMA.databaseCreated);
        assertEquals(1, CCMA.currentListId);
        long[] seeds = {1, 4, 0, 4};
        // The counts in order: gunlist, pelletlist, shotlist and systeminfo on a fresh start.
        assertArrayEquals(seeds, new long[] {rows("gunlist"), rows("pelletlist"), rows("shotlist"), rows("systeminfo")});
        // ListIDs are inserted out of order, and the flag is cleared, so the second start's values
        // belong to it alone.
        CCMA.database.execSQL("INSERT INTO shotlist (ListID, Shot) VALUES (3, 1), (7, 1), (5, 1)");
        CCMA.databaseCreated = false;
        startUnlocked();
        assertFalse(CCMA.databaseCreated);
        // The next string is the highest ListID plus one, 8, not the row count or the last ID
        // inserted.
        assertEquals(8, CCMA.currentListId);
        seeds[2] = 3;
        // The second start reseeds nothing and keeps the three shots.
        assertArrayEquals(seeds, new long[] {rows("gunlist"), rows("pelletlist"), rows("shotlist"), rows("systeminfo")});
    }

    @Test
    public void monitoringShowsTheRateFollowsTheInputAndStops() throws InterruptedException {
        startUnlocked();
        // Counts reads, so the test waits until four buffers of data have been delivered.
        Semaphore reads = new Semaphore(0);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Every sample 0x2020: 160 in the app's 0..255 scale, inside the shot band.
                Arrays.fill(data, offset, offset + size, (byte) 0x20);
                reads.release();
                try {
                    // Paces the recording thread at about one read every 20 ms.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the sleep cleared.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        TextView icon = main.findViewById(R.id.icon_startstop);
        icon.performClick();
        assertEquals("Monitoring at 44100 Hz", text(main, R.id.textStatus));
        assertEquals("STOP", icon.getText().toString());
        // Before any sample: a flat line over the graph's 0..125.
        List<DataPoint> points = main.soundSeries.points();
        assertEquals(125, points.size());
        for (int i = 0; i < 125; i++) {
            assertEquals(i + 1, points.get(i).x, 0);
            assertEquals(0, points.get(i).y, 0);
        }
        // After four reads, idle runs the updates the recorder posted to the main thread.
        reads.acquire(4);
        idle();
        points = main.soundSeries.points();
        assertEquals(125, points.size());
        for (int i = 0; i < 125; i++) {
            // The x values stay consecutive but have moved past 1, since the plot scrolls as
            // samples arrive.
            assertEquals(points.get(0).x + i, points.get(i).x, 0);
            // Samples are plotted as 127 minus their 0..255 value, so 160 becomes -33.
            assertEquals(127 - 160, points.get(i).y, 0);
        }
        // A steady level inside the band starts no shot.
        assertFalse(main.shotInProgress.get());
        icon.performClick();
        idle();
        assertFalse(main.recordingActive.get());
        assertEquals("", text(main, R.id.textStatus));
        assertEquals("START", icon.getText().toString());
        assertTrue(main.soundSeries.points().isEmpty());
        assertEquals("0", text(main, R.id.textShotCount));
    }

    @Test
    public void withoutAWorkingRecorderStartOnlyExplainsAndTheScreenCloses() {
        // No rate at or under the setting works, as on a phone with no usable recorder.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("listSamples", "4000").commit();
        startUnlocked();
        // No recorder was created.
        assertNull(main.audioRecord);
        TextView icon = main.findViewById(R.id.icon_startstop);
        // Two taps give the same message, so a failed start leaves nothing that changes the second
        // tap.
        for (int tap = 0; tap < 2; tap++) {
            icon.performClick();
            idle();
            assertEquals("recorder is null!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertFalse(main.recordingActive.get());
            assertEquals("START", icon.getText().toString());
        }
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        // Destroying main closes the database and leaves CCMA.database null.
        assertNull(CCMA.database);
    }

    @Test
    public void unlockedShotsAreMeasuredCountedStoredAndPlotted() throws InterruptedException {
        startUnlocked();
        // Gap 7500 is shorter than 8000, so b is the faster shot and b - a is positive.
        int a = speed(8000), b = speed(7500), pa = tenths(a), pb = tenths(b);
        shoot(8000);
        shoot(7500);
        // Order follows the ids: the last speed and power, the count, the speed min, max, average
        // and spread, then the SD as (b - a) / √2 * 0.95 truncated; the power figures are worked
        // in tenths and divided by 10.
        assertEquals(Arrays.asList("" + b, "" + pb, "2", "" + a, "" + b, "" + (a + b) / 2, "" + (b - a),
                        "" + (int) ((b - a) / Math.sqrt(2) * 0.95), pa / 10.0 + "", pb / 10.0 + "",
                        Math.round((pa + pb) / 2.0) / 10.0 + "", (pb - pa) / 10.0 + "",
                        Math.round((pb - pa) / Math.sqrt(2) * 0.95) / 10.0 + ""),
                texts(R.id.textSpeedDisplay, R.id.textPowerDisplay, R.id.textShotCount, R.id.textShotMinSpeed,
                        R.id.textShotMaxSpeed, R.id.textShotAvgSpeed, R.id.textShotSpreadSpeed,
                        R.id.textShotSDSpeed, R.id.textShotMinPower, R.id.textShotMaxPower,
                        R.id.textShotAvgPower, R.id.textShotSpreadPower, R.id.textShotSDPower));
        TableLayout table = main.findViewById(R.id.tableLayout1);
        // One table row per shot plus one more.
        assertEquals(3, table.getChildCount());
        assertEquals("ADDED!", main.lastShotSeries.title);
        // Points are pairs of shot number and speed.
        assertEquals(Arrays.asList(1.0, (double) a, 2.0, (double) b), xy(main.shotSeries.points()));
        Cursor stored = CCMA.database.rawQuery("SELECT ListID, Shot, Speed, Power FROM shotlist", null);
        assertEquals(2, stored.getCount());
        stored.moveToLast();
        assertEquals(Arrays.asList(1, 2, b), Arrays.asList(stored.getInt(0), stored.getInt(1), stored.getInt(2)));
        // Power is stored unrounded, as the full formula.
        assertEquals(15.9 * b * b / 450240, stored.getDouble(3), 1e-9);
        // A bang with no hit is out of range: shown, stored and counted nowhere.
        shoot(0);
        assertEquals("-ER-", text(main, R.id.textSpeedDisplay));
        assertEquals("IGNORED", main.lastShotSeries.title);
        assertEquals("2", text(main, R.id.textShotCount));
        assertEquals(3, table.getChildCount());
        assertEquals(2, rows("shotlist"));
        // The ignored bang adds no point to the shot plot.
        assertEquals(2, main.shotSeries.points().size());
    }

    @Test
    public void aHitInTheCapturesLastSamplesIsMeasured() throws InterruptedException {
        startUnlocked();
        // A click 9 samples before the bang starts the shot; the hit, a click 57009 samples later,
        // lies in the last 4410 samples of the six reads captured, so the plot runs to their end.
        Sound sound = new Sound(0);
        sound.click(BUFFER * 2 + 4991);
        sound.click(BUFFER * 2 + 62000);
        play(sound);
        assertEquals("1", text(main, R.id.textShotCount));
        // The whole 57009-sample gap is measured, not just the part in the earlier reads.
        assertEquals("" + speed(57009), text(main, R.id.textSpeedDisplay));
    }

    @Test
    public void lockedHidesTheStatsStoresNothingAndStopsAfterTheTenthShot() throws InterruptedException {
        startLocked();
        // Eleven shots 7000 samples apart, one more than a locked session allows.
        int[] gaps = new int[11];
        Arrays.fill(gaps, 7000);
        ShadowAudioRecord.setSource(new Sound(gaps));
        main.findViewById(R.id.icon_startstop).performClick();
        Thread recorder = main.recordThread;
        // Waits up to 60 s for the recording thread to end by itself after the tenth shot.
        recorder.join(60000);
        idle();
        assertFalse(recorder.isAlive());
        // The eleventh shot is never counted, and the table has 11 rows: ten shots plus one.
        assertEquals("10", text(main, R.id.textShotCount));
        assertEquals("START", text(main, R.id.icon_startstop));
        assertEquals("", text(main, R.id.textStatus));
        assertEquals(11, ((TableLayout) main.findViewById(R.id.tableLayout1)).getChildCount());
        assertEquals(0, rows("shotlist"));
        for (int id : new int[] {R.id.textShotAvgSpeed, R.id.textShotSpreadSpeed, R.id.textShotSDSpeed,
                R.id.textShotAvgPower, R.id.textShotSpreadPower, R.id.textShotSDPower, R.id.graphs_layout}) {
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        }
        // Over the power limit, but the warning is for unlocked use only.
        assertTrue(tenths(speed(7000)) > 120);
        // -1 as an ARGB int is opaque white, so no warning colour is applied.
        assertEquals(-1, colour(R.id.textPowerDisplay));
    }

    @Test
    public void unlockedPowerAtTheLimitShowsInTheOverPowerColour() throws InterruptedException {
        startUnlocked();
        int over = main.getResources().getInteger(R.integer.defaultOverPowerColour);
        // Gap 7115 gives exactly 120 tenths, and that already counts as over the limit.
        assertEquals(120, tenths(speed(7115)));
        shoot(7115);
        assertEquals("120", text(main, R.id.textPowerDisplay));
        // Both the whole and the decimal part of the power take the colour.
        assertEquals(Arrays.asList(over, over), Arrays.asList(colour(R.id.textPowerDisplay), colour(R.id.textPowerDisplayDecimal)));
        assertEquals(119, tenths(speed(7125)));
        shoot(7125);
        // At 119 tenths both parts are back to -1.
        assertEquals(Arrays.asList(-1, -1), Arrays.asList(colour(R.id.textPowerDisplay), colour(R.id.textPowerDisplayDecimal)));
    }

    @Test
    public void storedSettingsSetTheSpeedThePowerAndTheirUnits() throws InterruptedException {
        // 30 feet, deviation 3 by 6 feet, custom BC 0.031, 1.03 grams; m/s and the power factor.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("listUnits", "3.0").putString("editTextDistance", "30").putString("editTextDevDistance", "3")
                .putString("editTextDevDistanceAngle", "6").putString("bcUnits", "0.0").putString("bcValue", "0.031")
                .putString("weightUnits", "0.0648").putString("editTextWeight", "1.03")
                .putString("listSpeeds", "0.3048").putString("listPowers", "0").commit();
        startUnlocked();
        // 30 feet with factor 3.0 becomes 10 yards, and the 3 and 6 foot offsets become 1 and 2
        // yards.
        int fps = speed(8000, 10, 1, 2, 0.031);
        shoot(8000);
        // Speed shows fps * 0.3048 truncated; with power choice "0" the display is grains times
        // fps over 100, rounded, with 1.03 / 0.0648 = 15.895 grains.
        assertEquals(Arrays.asList("" + (int) (fps * 0.3048), "m/s", "" + Math.round(1.03 / 0.0648 * fps / 100), "Power factor"),
                texts(R.id.textSpeedDisplay, R.id.textSpeedUnits, R.id.textPowerDisplay, R.id.textPowerUnits));
    }

    List<String> texts(int... ids) {
        // Each id is read in order, so the list lines up with the expected values.
        String[] all = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            all[i] = text(main, ids[i]);
        }
        return Arrays.asList(all);
    }

    static List<Double> xy(List<DataPoint> points) {
        // Flattens the points to x, y, x, y, so one equality check compares a whole series.
        Double[] all = new Double[2 * points.size()];
        for (int i = 0; i < points.size(); i++) {
            all[2 * i] = points.get(i).x;
            all[2 * i + 1] = points.get(i).y;
        }
        return Arrays.asList(all);
    }
}
