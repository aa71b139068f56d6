/*
 * Runs the settings update and the shot upload against a TalkServer started on this machine for
 * each test. The server serves lists from a file under stubs and writes the shots it receives to a
 * temporary file. Each test points the talkUrl system property at the server before starting
 * screens, and the After step stops it and clears the property. Helpers open CCSP the way the menu
 * does, read a dialog's message and join one SQL column into a semicolon-terminated string.
 */
package com.quavovio.mobile.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import talkserver.TalkServer;

/** What talks to the list server, against its stand-in on this machine. */
public class ServerTest extends AppTest {
    private TalkServer server;
    private Path shots;

    @Before
    public void startServer() throws Exception {
        // A fresh file for each test, so every test reads only its own upload.
        shots = Files.createTempFile("shots", ".txt");
        server = new TalkServer(Paths.get("stubs/talkserver/lists.txt"), shots);
        // JUnit runs AppTest's Before first, so this live address replaces the dead one it set.
        System.setProperty("talkUrl", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that the next test starts from AppTest's dead address.
        System.clearProperty("talkUrl");
    }

    private CCSP openSettings() {
        // The menu handler only records the CCSP intent; the test builds that activity from it.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuSettings));
        CCSP settings = Robolectric.buildActivity(CCSP.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return settings;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static String column(String query) {
        Cursor c = CCMA.database.rawQuery(query, null);
        StringBuilder values = new StringBuilder();
        while (c.moveToNext()) {
            // Every value gets a trailing semicolon, so two rows read "a;b;" and no rows give an
            // empty string.
            values.append(c.getString(0)).append(';');
        }
        c.close();
        return values.toString();
    }

    @Test
    public void updateFromServerReplacesTheListsAndStoresTheirVersions() throws Exception {
        startUnlocked();
        CCSP settings = openSettings();
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        // Opening settings queries the server at once, and the dialog shows the mbudt, gludt and
        // pludt texts together.
        assertEquals(settings.getString(R.string.mbudt) + settings.getString(R.string.gludt) + settings.getString(R.string.pludt), message(check));
        Button update = settings.findViewById(R.id.updateBtn);
        // Enabled because the server answered.
        assertTrue(update.isEnabled());

        update.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // Confirming starts the update behind a progress dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The update finishes off the main thread, so the test waits up to 500 * 10 ms = 5 s for
        // CCSP to finish.
        for (int i = 0; i < 500 && !settings.isFinishing(); i++) {
            Thread.sleep(10);
        }
        // Then it runs what the update posted back to the main thread.
        idle();
        assertTrue(settings.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The lists now hold only the server's makes and pellets.
        assertEquals("Air Arms;Weihrauch;", column("SELECT DISTINCT Make FROM gunlist ORDER BY Make"));
        assertEquals("H & N Baracuda;JSB Exact;JSB Exact Jumbo;RWS Superdome;", column("SELECT Name FROM pelletlist ORDER BY Name"));
        // systeminfo rows 1 and 2 now hold the server's versions, 3 and 5.
        assertEquals("3;5;", column("SELECT Value FROM systeminfo WHERE ID IN (1, 2) ORDER BY ID"));

        main.onResume();
        // The completion message appears when the main screen resumes.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && message((AlertDialog) d).equals("Database Update Complete.")));

        // Still the first session: a gun chosen from the new lists stays when settings reopen.
        settings = openSettings();
        // Make first, then model id 3, each through its change listener the way a tap would go.
        choose(settings, "gunMake", "Weihrauch");
        choose(settings, "gunID", "3");
        main.onResume();
        // On resume the gun name is built from the chosen make and id.
        assertEquals("Weihrauch HW100", main.gunName);
        settings = openSettings();
        // Reopening keeps both values, and the name survives a second resume.
        assertEquals("Weihrauch", ((ListPreference) settings.findPreference("gunMake")).getValue());
        assertEquals("3", ((ListPreference) settings.findPreference("gunID")).getValue());
        main.onResume();
        assertEquals("Weihrauch HW100", main.gunName);
    }

    /** A user's choice in a list: its change listener, then the store. */
    private static void choose(CCSP settings, String key, String value) {
        ListPreference list = (ListPreference) settings.findPreference(key);
        // A listener may veto a change; true means it accepts, after which the value is stored the
        // way ListPreference stores a tap.
        assertTrue(list.getOnPreferenceChangeListener().onPreferenceChange(list, value));
        list.setValue(value);
        idle();
    }

    @Test
    public void unreachableServerShowsTheErrorAndNoUpdate() {
        // Set again before startUnlocked, because this test's Before started a live server.
        System.setProperty("talkUrl", "http://127.0.0.1:1/talk.php");
        startUnlocked();
        CCSP settings = openSettings();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.aberrortitle), shadowOf(error).getTitle().toString());
        // The message must mention Connect, from the failed connection.
        assertTrue(message(error).contains("Connect"));
        // No update is offered without an answer from the server.
        assertFalse(settings.findViewById(R.id.updateBtn).isEnabled());
    }

    @Test
    public void anUpdateWhoseRequestFailsKeepsTheLists() throws Exception {
        startUnlocked();
        CCSP settings = openSettings();
        // The server is gone by the time the user asks for the update.
        System.setProperty("talkUrl", "http://127.0.0.1:1/talk.php");
        settings.findViewById(R.id.updateBtn).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The same wait of up to 5 s for CCSP to finish.
        for (int i = 0; i < 500 && !settings.isFinishing(); i++) {
            Thread.sleep(10);
        }
        idle();
        // The tables keep their built-in rows: one make row and four calibers.
        assertEquals("Update From Web;", column("SELECT Make FROM gunlist"));
        assertEquals("0.177;0.20;0.22;0.25;", column("SELECT Caliber FROM pelletlist ORDER BY Caliber"));
        // Both versions stay at 0, because the failed request stored nothing.
        assertEquals("0;0;", column("SELECT Value FROM systeminfo WHERE ID IN (1, 2) ORDER BY ID"));
    }

    @Test
    public void shotIsSentToTheServerWithItsRealSpeed() throws Exception {
        // Set before the screen starts, so the first shot is sent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("checkSaveServer", true).commit();
        startUnlocked();
        shoot(8000);
        // Monitoring stops while the send dialog waits for an answer.
        assertFalse(main.recordingActive.get());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirmSend), shadowOf(ask).getTitle().toString());
        ((EditText) ask.findViewById(R.id.txt_realFPS)).setText("500");
        // The typed 500 is sent as expected, alongside the app's own figure of 495.0 for the
        // 8000-sample gap.
        press(ask, AlertDialog.BUTTON_POSITIVE);

        // What the server stored is the request body as received.
        String stored = Files.readString(shots);
        assertTrue(stored.startsWith("<query><type>storeshot</type><shotstring>"));
        assertTrue(stored.contains("</shotstring><expected>500</expected><workedout>495.0</workedout><target>20.0</target>"));
        // The rate sent is 44100, the same as AppTest.RATE.
        assertTrue(stored.contains("<rate>44100</rate>"));
    }
}
