// Stand-in for the consent SDK's error under its obfuscated name (Play services consent), written for this project: only the members the app calls.
package y2;

import consentrequest.RequestError;

public class g_2 extends RequestError {

    public g_2(int errorCode, String message) {
        super(errorCode, message);
    }

    public int a() {
        return getErrorCode();
    }

    public String b() {
        return getMessage();
    }
}
