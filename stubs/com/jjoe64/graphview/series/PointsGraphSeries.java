// Stand-in for GraphView's points series (com.jjoe64 GraphView library), written for this project: only
// the members the app calls. It shares the line series' data and draws each point with its shape.
package com.jjoe64.graphview.series;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PointsGraphSeries extends LineGraphSeries {
    private CustomShape shape;

    public PointsGraphSeries(DataPoint[] data) {
        super(data);
    }

    public void setCustomShape(CustomShape shape) {
        this.shape = shape;
        changed();
    }

    /**
     * Throws without a custom shape; GraphView then draws its default point shape.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, float[] xy) {
        paint.setColor(colour);
        for (int i = 0; i < xy.length; i += 2) {
            shape.draw(canvas, paint, xy[i], xy[i + 1]);
        }
    }

    public interface CustomShape {
        // Draws one point at screen position x, y.
        void draw(Canvas canvas, Paint paint, float x, float y);
    }
}
