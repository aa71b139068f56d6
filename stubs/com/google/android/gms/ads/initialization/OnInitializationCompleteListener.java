// Stand-in for the Mobile Ads initialisation listener type (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads.initialization;

/** Nothing is reported to it: the stand-in has no ad server to initialise against. */
public interface OnInitializationCompleteListener {
}
