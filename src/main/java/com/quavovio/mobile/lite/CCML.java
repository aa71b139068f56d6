/*
 * Gate screen that, before starting CCMA, gets the record-audio permission, gathers ad consent,
 * loads a rewarded interstitial ad and offers an unlock for watching it. onCreate either asks for
 * the permission or requests a consent-info update, whose callbacks can lead into checkConsent.
 * That method either loads the consent form or goes on to loadAds and showAdOrFallback.
 * showAdOrFallback polls on the handler until the ad wait ends, then shows the unlock dialog or
 * falls back. On success or fallback, launchResultActivity passes unlock, title and message to
 * CCMA and finishes. Static helpers let code outside the class read and change this state.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;
import java.util.List;

import listeners.CancelListener;
import listeners.DialogButtonListener;
import listeners.InitializationListener;

public class CCML extends AppCompatActivity {

    private ConsentInformation consentInformation;
    /**
     * Latest activity from onCreate; showInterstitial uses it as the host for the ad, and
     * getInstance returns it. Being volatile, a write here is seen by other threads.
     */
    private static volatile CCML instance;
    public static final int INITIAL_STATE = 0b0;
    private ProgressDialog loadingDialog;
    private RewardedInterstitialAd interstitialAd;
    /**
     * Starts true, so showAdOrFallback keeps polling until something sets it false; the poll's own
     * timeout does so once remainingWaitMs runs out.
     */
    private Boolean waitingForAd = true;
    private Boolean unlockGranted = false;
    /**
     * A single Bundle for the activity's life; each launchResultActivity call writes the same
     * three keys into it, overwriting the earlier values.
     */
    private Bundle extras = new Bundle();
    /**
     * Title and message stay empty until some path sets them; launchUnlocked sets neither, so it
     * sends whatever they hold.
     */
    private String message = "";
    private String title = "";
    private Boolean testMode = false;
    /**
     * Wait budget for the ad in milliseconds. Each 500 ms poll subtracts 500, so the wait gives up
     * after 20 polls, about ten seconds.
     */
    private Integer remainingWaitMs = 10000;

    /**
     * Made when the activity is constructed, so it posts to that thread's looper; showAdOrFallback
     * schedules its polls on it, and onDestroy clears it.
     */
    final Handler handler = new Handler();

    /**
     * The only place unlockGranted becomes true; CCMA then starts with unlock true.
     */
    public static void launchUnlocked(CCML liteView) {
        liteView.unlockGranted = true;
        liteView.launchResultActivity(liteView.unlockGranted);
    }

    /**
     * Sends unlock false with the cancel title and the lite-mode message.
     */
    public static void launchAdCancelled(CCML liteView) {
        liteView.title = liteView.getString(R.string.adModalCancelled);
        liteView.message = liteView.getString(R.string.startLiteMode);
        liteView.launchResultActivity(false);
    }

    /**
     * interstitialAd must be loaded by now; the ad is shown on instance with a ConsentCallback of
     * kind 2 as its listener.
     */
    public static void showInterstitial(CCML liteView) {
        liteView
            .interstitialAd
            .show(instance, new ConsentCallback(2, liteView));
    }

    /**
     * Logs the consent status, then a status of 2 or 0 loads the consent form, and any other
     * status loads ads and starts the ad wait at once.
     */
    public static void checkConsent(CCML liteView) {
        Log.d("GDPR 105", String.valueOf(liteView.consentInformation.getConsentStatus()));
        if (liteView.consentInformation.getConsentStatus() == 2 || liteView.consentInformation.getConsentStatus() == 0) {
            AdFailureListener onConsentGatheringSuccessListener = new AdFailureListener(
                    liteView);
            AdFailureListener onConsentGatheringFailureListener = new AdFailureListener(liteView);
            UserMessagingPlatform.loadConsentForm(liteView, onConsentGatheringSuccessListener, onConsentGatheringFailureListener);
        } else {
            liteView.loadAds();
            liteView.showAdOrFallback();
        }
    }

    public static void launchMainNoUnlock(CCML liteView) {
        liteView.launchResultActivity(false);
    }

    /**
     * Logs the form error, drops the ad and ends the wait, then launches CCMA with the ad-failed
     * texts; waitingForAd was just set false, so unlock is false.
     */
    public static void onConsentUpdateFailed(CCML liteView, FormError error) {
        Log.w(
                "GDPR 169", String.format(
                        "%s: %s", // $NON-NLS-1$
                        error.getErrorCode(), error.getMessage()
                )
        );
        liteView.waitingForAd = false;
        liteView.interstitialAd = null;
        liteView.title = liteView.getString(R.string.adFailed);
        liteView.message = liteView.getString(R.string.startLiteModeNoAd);
        liteView.launchResultActivity(liteView.waitingForAd);
    }

    // Default constructor
    public CCML() {
        // Nothing to do
    }

    /**
     * These static accessors give code outside the class access to private fields and methods.
     */
    static Boolean getUnlockGranted(CCML lite) {
        return lite.unlockGranted;
    }

    static RewardedInterstitialAd getInterstitialAd(CCML lite) {
        return lite.interstitialAd;
    }

    static void setResultMessage(CCML lite, String message) {
        lite.message = message;
    }

    static void setResultTitle(CCML lite, String title) {
        lite.title = title;
    }

    static void setInterstitialAd(CCML lite, RewardedInterstitialAd interstitialAd) {
        lite.interstitialAd = interstitialAd;
    }

    static void setWaitingForAd(CCML lite, Boolean waitingForAd) {
        lite.waitingForAd = waitingForAd;
    }

    static void triggerLoadAds(CCML lite) {
        lite.loadAds();
    }

    static void launchMain(CCML lite, Boolean unlock) {
        lite.launchResultActivity(unlock);
    }

    static void triggerShowAdOrFallback(CCML lite) {
        lite.showAdOrFallback();
    }

    static CCML getInstance() {
        return CCML.instance;
    }

    /**
     * Initializes the ads SDK, optionally registers test devices, builds a request and starts
     * loading the rewarded interstitial. The result arrives later through AdLoadCallback, which is
     * given dismissListener.
     */
    private void loadAds() {
        InitializationListener initializationListener = new InitializationListener();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, initializationListener);

        // testMode starts false, so this block runs only once the field is set true.
        if (testMode) {
            // Register the test device when test mode is on.
            List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
            RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
            builder.setTestDeviceIds(testDeviceIds);
            RequestConfiguration configuration = builder.build();

            MobileAds.setRequestConfiguration(configuration);
        }

        // Create an ad request
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        Log.w("ADS 225", String.format("%s", adRequest)); // $NON-NLS-1$

        // Create the listener
        AdDismissListener dismissListener = new AdDismissListener(this);

        // Start loading the interstitial ad.
        RewardedInterstitialAd.load(
                this,
                getString(R.string.admob_app_id),
                adRequest,
                new AdLoadCallback(this, dismissListener)
        );
    }

    /**
     * Stores unlock, title and message as extras, starts CCMA and finishes this activity, so this
     * screen does not stay on the back stack.
     */
    private void launchResultActivity(Boolean unlock) {
        Intent activityIntent = new Intent(getBaseContext(), CCMA.class);
        extras.putBoolean("unlock", unlock.booleanValue());
        extras.putString("title", title);
        extras.putString("message", message);
        activityIntent.putExtras(extras);
        startActivity(activityIntent);
        finish();
    }

    /**
     * While waiting, it re-runs itself every 500 ms. Once the wait ends, it shows the unlock
     * dialog when an ad exists and consent allows ad requests; otherwise it launches CCMA locked,
     * with the ad-failed texts.
     */
    private void showAdOrFallback() {
        if (!waitingForAd) {
            // The check avoids touching a dialog that is null or already dismissed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (interstitialAd != null) {
                if (consentInformation.canRequestAds()) {
                    // The positive button gets DialogButtonListener kind 1, the negative kind 2,
                    // and cancelling the dialog goes to CancelListener.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_secure)
                        .setTitle(R.string.unlock_title)
                        .setMessage(R.string.unlock_message)
                        .setPositiveButton(
                                R.string.unlock_yes, new DialogButtonListener(this, 1)
                        )
                        .setNegativeButton(
                                R.string.unlock_no, new DialogButtonListener(this, 2)
                        )
                        .setOnCancelListener(new CancelListener(this))
                        .show();
                    // Styling comes after show, because getButton only returns the buttons once
                    // the dialog has been created.
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(220, 0, 0));
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.GREEN);
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(25.0f);
                    ((ImageView) alertDialog
                        .findViewById(android.R.id.icon))
                        .setColorFilter(
                            Color.WHITE, PorterDuff.Mode.SRC_IN
                        );
                } else {
                    title = getString(R.string.adFailed);
                    message = getString(R.string.startLiteModeNoAd);
                    launchResultActivity(Boolean.FALSE);
                }
            } else {
                title = getString(R.string.adFailed);
                message = getString(R.string.startLiteModeNoAd);
                launchResultActivity(Boolean.FALSE);
            }
        } else {
            // Example: remainingWaitMs falls from 10000 to 0 on the 20th poll. The ad is then
            // dropped and waitingForAd set false, so the next call takes a fallback branch and no
            // further poll is posted.
            handler.postDelayed(() -> {
                remainingWaitMs = remainingWaitMs - 500;
                if (remainingWaitMs <= 0) {
                    waitingForAd = false;
                    interstitialAd = null;
                }

                showAdOrFallback();
            }, 500);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that showInterstitial and getInstance see this activity.
        instance = this;
        setContentView(R.layout.appcheck);
        // Indeterminate and not cancelable, so it stays up until showAdOrFallback or onDestroy
        // dismisses it.
        loadingDialog = ProgressDialog.show(
                instance, getString(R.string.loadingAd), getString(R.string.loadingAdDetail), true, false
        );
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // On API 23 and up, a permission not yet granted is requested instead; consent and ads
        // start only on the else path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.RECORD_AUDIO" }, 1);
        } else {
            ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
            ConsentRequestParameters params = paramsBuilder.build();
            // Assigned only on this branch; checkConsent and showAdOrFallback read it later.
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // ConsentCallback kind 0 is the success listener and kind 1 the failure listener.
            consentInformation.requestConsentInfoUpdate(
                this, params, new ConsentCallback(0, this), new ConsentCallback(1, this)
            );
        }
    }

    @Override
    protected final void onDestroy() {
        // Dismiss a still-showing dialog before the window goes away, and end the ad wait's poll.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null token matches every pending callback and message.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request from onCreate is handled; other codes just reach the superclass.
        if (requestCode == 1) {
            // An empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent launchIntent = getBaseContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());

                if (launchIntent != null) {
                    // The launch activity restarts on a fresh stack once permission is granted.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Consent and ads are not started from this path.
                    startActivity(launchIntent);
                }
            } else {
                // On denial, a dialog shows the permission title and message; its OK button gets
                // DialogButtonListener kind 0.
                String permissionTitle = getString(R.string.permTitle);
                String permissionMessage = getString(R.string.permMicMessage);

                new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(permissionTitle)
                    .setMessage(permissionMessage)
                    .setPositiveButton(R.string.confirmOK, new DialogButtonListener(this, 0))
                    .show();
            }
        }
    }
}
