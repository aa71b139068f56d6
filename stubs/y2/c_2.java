// Stand-in for the consent SDK's form-dismissed listener (Play services consent), written for this project: only the members the app calls.
package y2;

public interface c_2 {
    /** error is null when the form closed without error. */
    void a(g_2 error);
}
