// Stand-in for GraphView's point shape (com.jjoe64 GraphView library), written for this project: only
// the members the app calls.
package b3;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface g_2 {
    // Draws one point at screen position x, y.
    void a(Canvas canvas, Paint paint, float x, float y);
}
