// Stand-in for the Mobile Ads SDK entry point (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {

    /** No ad server here: there is nothing to initialise and nothing to report to listener. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }

    /** No ad server here: the test devices change nothing. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
