// Stand-in for the consent SDK's form-loaded listener (Play services consent), written for this project: only the members the app calls.
package y2;

public interface i_2 {
    void b(t2.s_2 form);
}
