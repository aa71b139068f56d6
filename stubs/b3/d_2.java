// Stand-in for GraphView's data point (com.jjoe64 GraphView library), written for this project: only the
// members the app calls.
package b3;

public class d_2 {
    public final double x, y;

    public d_2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
