// Stand-in for the Mobile Ads reward item (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads.rewarded;

/** The app only hears that a reward came, so the item carries nothing. */
public interface RewardItem {
}
