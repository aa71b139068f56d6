// Stand-in for the Mobile Ads interstitial load callback (Play services ads), written for this project: only the members the app calls.
package n1;

public abstract class a_2 {

    public abstract void f(l1.j_2 error);

    /** ad is the loaded interstitial. */
    public abstract void i(Object ad);
}
