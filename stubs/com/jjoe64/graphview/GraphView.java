// Stand-in for GraphView (com.jjoe64 GraphView library), written for this project: only the members the
// app calls. Draws its series scaled into the view, with an optional grid, axis labels and legend.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import b3.d_2;
import b3.f_2;

public class GraphView extends View {
    private final ArrayList<f_2> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Manual bounds: minX, maxX, minY, maxY; without them the data's own range is used.
    private final double[] bounds = new double[4];
    private boolean manualX, manualY, xLabels = true, yLabels = true, grid = true, legendBox = true;
    private int gridColour = 0xFF888888;

    public GraphView(Context context) {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Adds a series.
    public void a(f_2 s) {
        series.add(s);
        s.graph = this;
        postInvalidate();
    }

    public Viewport k() {
        return new Viewport();
    }

    public GridLabels g() {
        return new GridLabels();
    }

    public Legend h() {
        return new Legend();
    }

    public class Viewport {
        // Manual X bounds on.
        public void o() {
            manualX = true;
        }

        // Manual Y bounds on.
        public void p() {
            manualY = true;
        }

        public void m(double minX) {
            bounds[0] = minX;
            postInvalidate();
        }

        public void k(double maxX) {
            bounds[1] = maxX;
            postInvalidate();
        }

        // Lowest sample value as min Y.
        public void n() {
            bounds[2] = -128;
        }

        // Highest sample value as max Y.
        public void l() {
            bounds[3] = 127;
        }
    }

    public class GridLabels {
        // No X axis labels.
        public void m() {
            xLabels = false;
        }

        // No Y axis labels.
        public void n() {
            yLabels = false;
        }

        // No grid lines.
        public void l() {
            grid = false;
        }

        public void k(int colour) {
            gridColour = colour;
        }
    }

    public class Legend {
        // Whether the legend's titles get a dark box behind them.
        public void b(boolean box) {
            legendBox = box;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        double[] b = bounds.clone();
        boolean[] manual = {manualX, manualX, manualY, manualY};
        ArrayList<List<d_2>> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (!manual[i]) {
                b[i] = i % 2 == 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
            }
        }
        for (f_2 s : series) {
            List<d_2> points = s.points();
            data.add(points);
            for (d_2 p : points) {
                double[] v = {p.x, p.x, p.y, p.y};
                for (int i = 0; i < 4; i++) {
                    if (!manual[i]) {
                        b[i] = i % 2 == 0 ? Math.min(b[i], v[i]) : Math.max(b[i], v[i]);
                    }
                }
            }
            // Scrolling keeps the window's width and moves it to end at the last point.
            if (s.scrollToEnd && !points.isEmpty()) {
                double last = points.get(points.size() - 1).x;
                if (last > b[1]) {
                    b[0] += last - b[1];
                    b[1] = last;
                }
            }
        }
        for (int i = 0; i < 4; i += 2) {
            // No data, or a single value: a range of 2 around it.
            if (b[i + 1] <= b[i]) {
                b[i] = b[i + 1] == -Double.MAX_VALUE ? 0 : b[i] - 1;
                b[i + 1] = b[i] + 2;
            }
        }
        paint.setTextSize(24);
        paint.setStrokeWidth(1);
        paint.setColor(gridColour);
        for (int i = 0; grid && i <= 4; i++) {
            canvas.drawLine(w * i / 4, 0, w * i / 4, h, paint);
            canvas.drawLine(0, h * i / 4, w, h * i / 4, paint);
        }
        if (xLabels) {
            canvas.drawText("" + Math.round(b[0]), 4, h - 4, paint);
            String max = "" + Math.round(b[1]);
            canvas.drawText(max, w - paint.measureText(max) - 4, h - 4, paint);
        }
        if (yLabels) {
            canvas.drawText("" + Math.round(b[3]), 4, 24, paint);
            canvas.drawText("" + Math.round(b[2]), 4, h - 28, paint);
        }
        for (int i = 0; i < series.size(); i++) {
            List<d_2> points = data.get(i);
            float[] xy = new float[points.size() * 2];
            for (int j = 0; j < points.size(); j++) {
                xy[2 * j] = (float) ((points.get(j).x - b[0]) / (b[1] - b[0]) * w);
                xy[2 * j + 1] = (float) (h - (points.get(j).y - b[2]) / (b[3] - b[2]) * h);
            }
            series.get(i).draw(canvas, paint, xy);
        }
        float y = 32;
        for (f_2 s : series) {
            if (s.title != null) {
                if (legendBox) {
                    paint.setColor(0x80000000);
                    canvas.drawRect(8, y - 26, 16 + paint.measureText(s.title), y + 8, paint);
                }
                paint.setColor(s.colour);
                canvas.drawText(s.title, 12, y, paint);
                y += 36;
            }
        }
    }
}
