// Stand-in for GraphView's points series (com.jjoe64 GraphView library), written for this project: only
// the members the app calls. It shares the line series' data and draws each point with its shape.
package b3;

import android.graphics.Canvas;
import android.graphics.Paint;

public class i_2 extends f_2 {
    private g_2 shape;

    public i_2(d_2[] data) {
        super(data);
    }

    public void r(g_2 shape) {
        this.shape = shape;
        changed();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float[] xy) {
        paint.setColor(colour);
        for (int i = 0; i < xy.length; i += 2) {
            shape.a(canvas, paint, xy[i], xy[i + 1]);
        }
    }
}
