// Stand-in for the Mobile Ads full-screen content callback (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** The full-screen ad was dismissed. */
    public abstract void onAdDismissedFullScreenContent();

    /** Never called by the stand-in. */
    public abstract void onAdShowedFullScreenContent();
}
