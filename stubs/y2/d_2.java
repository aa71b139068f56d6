// Stand-in for the consent SDK's update-failure listener (Play services consent), written for this project: only the members the app calls.
package y2;

public interface d_2 {
    void a(g_2 error);
}
