// Stand-in for the Mobile Ads full-screen content callback (Play services ads), written for this project: only the members the app calls.
package l1;

public abstract class r_2 {

    /** The stand-in has no use for kind. */
    public r_2(int kind) {
    }

    /** The full-screen ad was dismissed. */
    public abstract void e();

    /** Never called by the stand-in. */
    public abstract void s();
}
