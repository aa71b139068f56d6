// Stand-in for a Play services consent-update failure listener, written for this project: only the members the app calls.
package k1;

/** Ignores the failure. */
public final class f_2 implements y2.d_2 {

    @Override
    public void a(y2.g_2 error) {
    }
}
