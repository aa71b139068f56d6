// Stand-in for the Mobile Ads load error (Play services ads), written for this project: only the members the app calls.
package l1;

public final class j_2 {
    private final int code;
    private final String message;

    public j_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
