// Stand-in for the consent SDK's request parameters (Google User Messaging Platform), written for this project: only the members the app calls.
package com.google.android.ump;

/** Carries no settings: the stand-in's update needs none. */
public class ConsentRequestParameters {

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
