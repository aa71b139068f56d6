/*
 * Draws a custom marker at a graph point, chosen by mode: a white cross for mode 0, a red cross
 * for mode 1, and a yellow vertical bar for any other mode. Stroke width and colour are set on the
 * supplied paint, so they stay on it after drawing.
 */
package com.quavovio.mobile.lite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jjoe64.graphview.series.PointsGraphSeries;

final class CrossMarkRenderer implements PointsGraphSeries.CustomShape {
    public final int mode;

    public CrossMarkRenderer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, float x, float y) {
        switch (mode) {
            case 0:
                paint.setStrokeWidth(10);
                paint.setColor(Color.WHITE);
                // Each diagonal spans 20 pixels on each side of the point, forming a 40 by 40
                // cross.
                canvas.drawLine(x - 20, y - 20, x + 20, y + 20, paint);
                canvas.drawLine(x + 20, y - 20, x - 20, y + 20, paint);
                return;
            case 1:
                paint.setStrokeWidth(10);
                paint.setColor(Color.RED);
                canvas.drawLine(x - 20, y - 20, x + 20, y + 20, paint);
                canvas.drawLine(x + 20, y - 20, x - 20, y + 20, paint);
                return;
            default:
                paint.setStrokeWidth(5);
                paint.setColor(Color.YELLOW);

                // The bar runs 100 pixels above and below the point.
                canvas.drawLine(x, y - 100, x, y + 100, paint);
                canvas.drawLine(x, y - 100, x, y + 100, paint);
                return;
        }
    }
}
