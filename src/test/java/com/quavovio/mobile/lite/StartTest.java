package com.quavovio.mobile.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The start screen: microphone permission, consent and the ad unlock. */
public class StartTest extends AppTest {

    /** Asserts that start handed over to the main screen, finished, and returns the hand-over. */
    private static Intent mainStarted(CCML start, boolean unlock, int title, int message) {
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(CCMA.class.getName(), intent.getComponent().getClassName());
        assertEquals(unlock, intent.getBooleanExtra("unlock", !unlock));
        assertEquals(title == 0 ? "" : start.getString(title), intent.getStringExtra("title"));
        assertEquals(message == 0 ? "" : start.getString(message), intent.getStringExtra("message"));
        assertTrue(start.isFinishing());
        return intent;
    }

    private static void press(int button) {
        press(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    @Test
    public void microphoneIsAskedForAndAGrantRestartsTheAppARefusalExplains() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        CCML start = startLauncher();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());

        start.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {0});
        Intent restart = shadowOf(start).getNextStartedActivity();
        assertEquals(CCML.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags() & 0x14000000);

        start.onRequestPermissionsResult(1, request.requestedPermissions, new int[0]);
        assertEquals(start.getString(R.string.permTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        mainStarted(start, false, 0, 0);
    }

    @Test
    public void withoutAnAdTheMainScreenStartsLocked() {
        CCML start = startLauncher();
        mainStarted(start, false, R.string.adFailed, R.string.startLiteModeNoAd);

        // An ad that never answers: the wait gives up after 10 s.
        start = startLauncher();
        shadowOf(start).getNextStartedActivity();
        CCML.setWaitingForAd(start, true);
        CCML.triggerShowAdOrFallback(start);
        idleFor(9);
        assertNull(shadowOf(start).getNextStartedActivity());
        idleFor(1);
        mainStarted(start, false, R.string.adFailed, R.string.startLiteModeNoAd);

        // Destroyed while it waits, as on a rotation: its wait ends with it and starts nothing.
        start = startLauncher();
        shadowOf(start).getNextStartedActivity();
        CCML.setWaitingForAd(start, true);
        CCML.triggerShowAdOrFallback(start);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(start);
        idleFor(10);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void theRewardOfAShownAdUnlocks() {
        RewardedInterstitialAd.offerForTest(true);
        CCML start = startLauncher();
        assertEquals(start.getString(R.string.unlock_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
        press(AlertDialog.BUTTON_POSITIVE);
        main = Robolectric.buildActivity(CCMA.class, mainStarted(start, true, 0, 0)).setup().get();
        assertTrue(CCMA.unlocked);
        assertEquals(View.VISIBLE, main.findViewById(R.id.flipper1).getVisibility());
    }

    @Test
    public void noCancelOrAnAdLeftBeforeItsRewardStartLocked() {
        RewardedInterstitialAd.offerForTest(true);
        CCML start = startLauncher();
        press(AlertDialog.BUTTON_NEGATIVE);
        mainStarted(start, false, R.string.adModalCancelled, R.string.startLiteMode);

        RewardedInterstitialAd.offerForTest(true);
        start = startLauncher();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        mainStarted(start, false, R.string.adModalCancelled, R.string.startLiteMode);

        RewardedInterstitialAd.offerForTest(false);
        start = startLauncher();
        press(AlertDialog.BUTTON_POSITIVE);
        mainStarted(start, false, R.string.adDismissed, R.string.startLiteMode);
    }
}
