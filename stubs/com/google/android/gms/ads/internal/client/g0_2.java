// Stand-in for the Mobile Ads SDK entry point (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads.internal.client;

import android.content.Context;

import adconfig.RequestConfig;

public final class g0_2 {
    private static final g0_2 instance = new g0_2();

    public static g0_2 d() {
        return instance;
    }

    /** No ad server here: there is nothing to initialise and nothing to report to listener. */
    public void i(Context context, k1.a_2 listener) {
    }

    /** No ad server here: the test devices change nothing. */
    public void m(RequestConfig config) {
    }
}
