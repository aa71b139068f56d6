// Stand-in for the Mobile Ads ad request (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
