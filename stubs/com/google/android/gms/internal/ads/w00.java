// Stand-in for the Mobile Ads reward item (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.internal.ads;

/** The app only hears that a reward came, so the item carries nothing. */
public final class w00 {
}
