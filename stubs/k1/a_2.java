// Stand-in for the Mobile Ads initialisation listener type (Play services ads), written for this project: only the members the app calls.
package k1;

/** Nothing is reported to it: the stand-in has no ad server to initialise against. */
public interface a_2 {
}
