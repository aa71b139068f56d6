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

import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

public class GraphView extends View {
    private final ArrayList<LineGraphSeries> series = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Viewport viewport = new Viewport(this);
    private final GridLabelRenderer gridLabels = new GridLabelRenderer();
    private final LegendRenderer legend = new LegendRenderer();

    public GraphView(Context context) {
        super(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSeries(LineGraphSeries s) {
        series.add(s);
        s.graph = this;
        postInvalidate();
    }

    public Viewport getViewport() {
        return viewport;
    }

    public GridLabelRenderer getGridLabelRenderer() {
        return gridLabels;
    }

    public LegendRenderer getLegendRenderer() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        double[] b = viewport.bounds.clone();
        boolean[] manual = {viewport.manualX, viewport.manualX, viewport.manualY, viewport.manualY};
        ArrayList<List<DataPoint>> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (!manual[i]) {
                b[i] = i % 2 == 0 ? Double.MAX_VALUE : -Double.MAX_VALUE;
            }
        }
        for (LineGraphSeries s : series) {
            List<DataPoint> points = s.points();
            data.add(points);
            for (DataPoint p : points) {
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
        paint.setColor(gridLabels.gridColour);
        for (int i = 0; gridLabels.grid && i <= 4; i++) {
            canvas.drawLine(w * i / 4, 0, w * i / 4, h, paint);
            canvas.drawLine(0, h * i / 4, w, h * i / 4, paint);
        }
        if (gridLabels.horizontalLabels) {
            canvas.drawText("" + Math.round(b[0]), 4, h - 4, paint);
            String max = "" + Math.round(b[1]);
            canvas.drawText(max, w - paint.measureText(max) - 4, h - 4, paint);
        }
        if (gridLabels.verticalLabels) {
            canvas.drawText("" + Math.round(b[3]), 4, 24, paint);
            canvas.drawText("" + Math.round(b[2]), 4, h - 28, paint);
        }
        for (int i = 0; i < series.size(); i++) {
            List<DataPoint> points = data.get(i);
            float[] xy = new float[points.size() * 2];
            for (int j = 0; j < points.size(); j++) {
                xy[2 * j] = (float) ((points.get(j).x - b[0]) / (b[1] - b[0]) * w);
                xy[2 * j + 1] = (float) (h - (points.get(j).y - b[2]) / (b[3] - b[2]) * h);
            }
            series.get(i).draw(canvas, paint, xy);
        }
        float y = 32;
        for (LineGraphSeries s : series) {
            if (s.title != null) {
                if (legend.visible) {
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
