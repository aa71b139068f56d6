// Stand-in for the Mobile Ads request configuration (Play services ads), written for this project: only the members the app calls.
package com.google.android.gms.ads;

import java.util.List;

/** No ad server here: the test devices change nothing, so the configuration keeps none. */
public final class RequestConfiguration {

    public static final class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
