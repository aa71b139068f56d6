// Stand-in for the Mobile Ads ad request (Play services ads), written for this project: only the members the app calls.
package adconfig;

public final class LoadRequest {
}
