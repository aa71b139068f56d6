// Stand-in for the consent SDK's request parameters under their obfuscated name (Play services consent), written for this project: only the members the app calls.
package y2;

import consentrequest.RequestParameters;

public class f_2 extends RequestParameters {

    public f_2() {
    }

    public f_2(f_2 builder) {
        super(builder);
    }
}
