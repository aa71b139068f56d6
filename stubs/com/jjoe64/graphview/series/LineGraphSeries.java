// Stand-in for GraphView's line series (com.jjoe64 GraphView library), written for this project: only
// the members the app calls, plus plain fields a graph and tests read. Also the base of the points series.
package com.jjoe64.graphview.series;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineGraphSeries {
    private final ArrayList<DataPoint> points = new ArrayList<>();
    public String title;
    public int colour = 0xFF0077CC, thickness = 5;
    public boolean dots, scrollToEnd;
    // The graph showing this series, redrawn on every change.
    public View graph;

    public LineGraphSeries(DataPoint[] data) {
        points.addAll(Arrays.asList(data));
    }

    public void setColor(int colour) {
        this.colour = colour;
        changed();
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
        changed();
    }

    // Also draws each data point as a dot.
    public void setDrawDataPoints(boolean dots) {
        this.dots = dots;
        changed();
    }

    // Replaces all points.
    public void resetData(DataPoint[] data) {
        synchronized (points) {
            points.clear();
            points.addAll(Arrays.asList(data));
        }
        changed();
    }

    // Appends a point, dropping the oldest beyond max; scrollToEnd keeps the last point in view.
    public void appendData(DataPoint point, boolean scrollToEnd, int max) {
        synchronized (points) {
            points.add(point);
            while (points.size() > max) {
                points.remove(0);
            }
        }
        this.scrollToEnd = scrollToEnd;
        changed();
    }

    // A copy of the points, oldest first.
    public List<DataPoint> points() {
        synchronized (points) {
            return new ArrayList<>(points);
        }
    }

    void changed() {
        if (graph != null) {
            graph.postInvalidate();
        }
    }

    // Draws the points already scaled to the screen, as x, y pairs.
    public void draw(Canvas canvas, Paint paint, float[] xy) {
        paint.setColor(colour);
        paint.setStrokeWidth(thickness);
        for (int i = 0; i < xy.length; i += 2) {
            if (i > 0) {
                canvas.drawLine(xy[i - 2], xy[i - 1], xy[i], xy[i + 1], paint);
            }
            if (dots) {
                canvas.drawCircle(xy[i], xy[i + 1], thickness, paint);
            }
        }
    }
}
