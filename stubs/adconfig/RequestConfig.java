// Stand-in for the Mobile Ads request configuration (Play services ads), written for this project: only the members the app calls.
package adconfig;

import java.util.List;

public final class RequestConfig {
    final List<String> testDeviceIds;

    RequestConfig(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }
}
