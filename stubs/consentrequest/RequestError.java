// Stand-in for the consent SDK's request error (Play services consent), written for this project: only the members the app calls.
package consentrequest;

public class RequestError {
    private final int errorCode;
    private final String message;

    public RequestError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
