// Stand-in for the consent SDK's update-success listener (Play services consent), written for this project: only the members the app calls.
package y2;

public interface e_2 {
    void b();
}
