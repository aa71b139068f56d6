// Stand-in for the consent SDK's request parameters (Play services consent), written for this project: only the members the app calls.
package consentrequest;

/** Carries no settings: the stand-in's update needs none. */
public class RequestParameters {

    public RequestParameters() {
    }

    public RequestParameters(RequestParameters builder) {
    }
}
