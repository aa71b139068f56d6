/*
 * Shared Robolectric base for the app's screen tests. Before each test it resets CCMA's static
 * state, points talkUrl at a port with no listener and grants the microphone permission; after
 * each test it stops the recording thread and clears the shadow audio source. Helpers start CCMA
 * either directly unlocked or through the CCML launcher, run the main looper, and feed the
 * recorder a synthetic Sound whose semaphore tells the test when the recorder has consumed all of
 * it.
 */
package com.quavovio.mobile.lite;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Base of the app's tests: starts the app's screens the way the app joins them and feeds the
 * recorder a sound made for the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int RATE = 44100;
    /** Samples per read: Robolectric's minimum buffer at 44100 Hz is 22050 bytes. */
    static final int BUFFER = 11025;

    /**
     * Set by the start helpers and read by stopRecorder, so a test that never opens the main
     * screen leaves it null and skips the join.
     */
    CCMA main;

    @Before
    public void resetApp() {
        // The app keeps its state in statics, which outlive one test in the same class loader.
        CCMA.needsReload = false;
        CCMA.tourPending = false;
        CCMA.appActive = false;
        CCMA.stringManagerMode = false;
        CCMA.databaseUpdated = false;
        CCMA.databaseCreated = false;
        CCMA.pendingListId = 0;
        // The list server's address: nothing listens there unless a test starts the stand-in.
        System.setProperty("talkUrl", "http://127.0.0.1:1/talk.php");
        // Granted before any screen starts, so recording is permitted from the very first tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopRecorder() throws InterruptedException {
        // Clearing the flag ends the recording thread, and join then waits for it; the join only
        // happens if monitoring was actually running, so no recorder outlives its test.
        if (main != null && main.recordingActive.getAndSet(false) && main.recordThread != null) {
            main.recordThread.join();
        }
        // Cleared so that a later test's recorder does not read this test's sound.
        ShadowAudioRecord.clearSource();
    }

    static void idle() {
        // Runs the main looper's due work, so anything posted by the app or its dialogs takes
        // effect before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(int seconds) {
        // Advances the looper's clock and runs the delayed posts that fall due within it, for
        // example the 11 seconds in startLocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The main screen as CCML starts it after a reward: unlocked, with no message. */
    CCMA startUnlocked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCMA.class)
                .putExtra("unlock", true).putExtra("title", "").putExtra("message", "");
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // screen is fully shown before idle runs.
        main = Robolectric.buildActivity(CCMA.class, intent).setup().get();
        idle();
        return main;
    }

    /** Starts CCML from the launcher and follows it to the main screen, locked as no ad loads. */
    CCMA startLocked() {
        CCML start = startLauncher();
        idleFor(11);
        // Robolectric only records started intents, so the main screen is built by hand from the
        // intent CCML sent once 11 seconds of its delayed work had run.
        main = Robolectric.buildActivity(CCMA.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
        return main;
    }

    static CCML startLauncher() {
        // Uses the package's real launch intent, so CCML receives the action and category a
        // launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(CCML.class, launch).setup().get();
    }

    /** Presses a dialog's button; the dialog hands the click on through the looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts monitoring if it is off, and plays one shot per gap: the shot's bang and, gap samples
     * later, the pellet's hit (gap 0: no hit). Returns when the recorder has heard it all.
     */
    void shoot(int... gaps) throws InterruptedException {
        play(new Sound(gaps));
    }

    /** Starts monitoring if it is off, and plays the sound until the recorder has heard it all. */
    void play(Sound sound) throws InterruptedException {
        // The source is set before monitoring starts, so the recorder's first read already comes
        // from this sound.
        ShadowAudioRecord.setSource(sound);
        if (!main.recordingActive.get()) {
            // A tap on this icon toggles monitoring, so the check keeps an already running
            // recorder from being stopped.
            main.findViewById(R.id.icon_startstop).performClick();
        }
        Thread recorder = main.recordThread;
        // Polls every 20 ms and stops once the sound reports it was heard, or once the recording
        // thread has ended, so a recorder that stops on its own cannot hang the test.
        while (!sound.heard.tryAcquire(20, TimeUnit.MILLISECONDS) && recorder.isAlive()) {
            // The recorder is still hearing the sound.
        }
        // Runs the main-thread work the recorder posted about what it heard.
        idle();
    }

    /** Quiet noise around silence with the bangs; after it, silence, slowly. */
    static final class Sound implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Released once, after the recorder has come back for a read past the sound, which tells
         * play that the whole sound was processed.
         */
        final java.util.concurrent.Semaphore heard = new java.util.concurrent.Semaphore(0);
        /**
         * 16-bit PCM samples, served in order by readInByteArray.
         */
        private final short[] samples;
        /**
         * Index of the next sample to serve; only the reads advance it.
         */
        private int position;
        /**
         * Counts the reads that ended at or past the last sample.
         */
        private int readsAfterEnd;

        Sound(int... gaps) {
            // Two quiet reads, then eight reads a shot: the bang at 5000 into the first, the hit
            // gap samples later, and quiet long enough for the shot to end.
            samples = new short[BUFFER * (2 + 8 * gaps.length)];
            // The fixed seed makes the noise, and with it each test's detected speeds, identical
            // from run to run.
            Random random = new Random(7);
            for (int i = 0; i < samples.length; i++) {
                // Gaussian noise with a standard deviation of 600, clipped to plus or minus 3000,
                // well below the full-scale bangs.
                samples[i] = (short) Math.max(-3000, Math.min(3000, random.nextGaussian() * 600));
            }
            for (int shot = 0; shot < gaps.length; shot++) {
                // Shot 0's bang falls at 11025 * 2 + 5000 = 27050, and shot 1's at 11025 * 10 +
                // 5000 = 115250.
                int bang = BUFFER * (2 + 8 * shot) + 5000;
                bang(bang);
                if (gaps[shot] > 0) {
                    // The hit must fit inside the array: for the last shot, gap + 40 may be at
                    // most 8 * 11025 - 5000 = 83200, or bang writes past the end.
                    bang(bang + gaps[shot]);
                }
            }
        }

        private void bang(int at) {
            // Forty samples alternating between full positive and full negative scale, loud on
            // both sides, unlike a click.
            for (int i = 0; i < 40; i++) {
                samples[at + i] = i % 2 == 0 ? Short.MAX_VALUE : Short.MIN_VALUE;
            }
        }

        /** A click at the top only: a read holding it still counts as quiet, as it is loud on one side. */
        void click(int at) {
            Arrays.fill(samples, at, at + 5, Short.MAX_VALUE);
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            // size counts bytes, and each 16-bit sample takes two of them, written low byte first.
            for (int i = 0; i < size / 2; i++) {
                // Past the end it serves zeros, so the recorder keeps reading silence.
                short sample = position < samples.length ? samples[position++] : 0;
                data[offset + 2 * i] = (byte) sample;
                data[offset + 2 * i + 1] = (byte) (sample >> 8);
            }
            if (position >= samples.length) {
                // This read comes after the last buffer of the sound has been handled.
                if (readsAfterEnd++ == 1) {
                    heard.release();
                }
                try {
                    // Slows reads of silence to one every 20 ms so the recorder does not spin once
                    // the sound is over.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see it.
                    Thread.currentThread().interrupt();
                }
            }
            // Always reports the full requested size, even after the sound is over.
            return size;
        }
    }
}
