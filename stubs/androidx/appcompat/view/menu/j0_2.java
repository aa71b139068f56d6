// Stand-in for an AppCompat string helper (androidx.appcompat), written for this project: only the
// members the app calls.
package androidx.appcompat.view.menu;

public class j0_2 {
    // The prefix followed by the number.
    public static String a(String prefix, int n) {
        return prefix + n;
    }
}
