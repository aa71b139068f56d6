// Stand-in for the Mobile Ads request configuration builder (Play services ads), written for this project: only the members the app calls.
package adconfig;

import java.util.List;

public final class RequestConfigBuilder {
    private List<String> testDeviceIds;

    public void setTestDeviceIds(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public RequestConfig build() {
        return new RequestConfig(testDeviceIds);
    }
}
