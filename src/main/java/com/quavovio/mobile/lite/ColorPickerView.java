/*
 * Draws a colour picker: a hue bar above a shade square, and a swatch of the chosen colour below,
 * and reports each pick to the CCCP screen. The hue picks the pure colour from which
 * buildShadeTable fills a 256 by 256 grid of tints and shades, and both drawing and touch lookups
 * read that grid. A touch on the bar changes the hue, rebuilds the grid and reads the colour again
 * at the last marked point. A touch in the square marks a point and takes its colour.
 */
package com.quavovio.mobile.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import listeners.ColorChangeListener;

final class ColorPickerView extends View {

    private float hue = 0;
    /**
     * Six ramps of 43 steps (0 to 252 by 6) fill the 258 entries, running red, magenta, blue,
     * cyan, green, yellow and back toward red.
     */
    final private int palette[] = new int[256 + 2];
    /**
     * Row-major grid indexed y * 256 + x, rebuilt whenever the hue changes.
     */
    private int shadeTable[] = new int[256 * 256];

    private Paint paint;

    private int selectedColor;
    private int touchX = 0;
    private int touchY = 0;
    private ColorChangeListener listener;

    ColorPickerView(Context context, ColorChangeListener listener, int color) {
        super(context);
        this.listener = listener;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        // The hue must be set before this call because the grid is derived from it; the selected
        // colour keeps the exact value passed in.
        buildShadeTable();
        selectedColor = color;

        float i = 0;
        int p = 0;

        for (i = 0; i < 256; i += 6) {
            palette[p++] = Color.rgb(255, 0, (int) i);
        }
        for (i = 0; i < 256; i += 6) {
            palette[p++] = Color.rgb(255 - (int) i, 0, 255);
        }
        for (i = 0; i < 256; i += 6) {
            palette[p++] = Color.rgb(0, (int) i, 255);
        }
        for (i = 0; i < 256; i += 6) {
            palette[p++] = Color.rgb(0, 255, 255 - (int) i);
        }
        for (i = 0; i < 256; i += 6) {
            palette[p++] = Color.rgb((int) i, 255, 0);
        }
        for (i = 0; i < 256; i += 6) {
            palette[p++] = Color.rgb(255, 255 - (int) i, 0);
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12);
    }

    private void buildShadeTable() {
        int color = Color.RED;
        float i = 0;
        int p = 0;
        // Example: hue 180 gives 180 * 255 / 360 = 127.5, cut to 127, so index 128; an index past
        // the 258 entries keeps red.
        int hueIdx = 255 - (int) (hue * 255 / 360);
        // find the palette colour at the hue position, red if none matches
        search:
        {
            for (i = 0; i < 256; i += 6) {
                if (p == hueIdx) {
                    color = Color.rgb(255, 0, (int) i);
                    break search;
                }
                p++;
            }
            for (i = 0; i < 256; i += 6) {
                if (p == hueIdx) {
                    color = Color.rgb(255 - (int) i, 0, 255);
                    break search;
                }
                p++;
            }
            for (i = 0; i < 256; i += 6) {
                if (p == hueIdx) {
                    color = Color.rgb(0, (int) i, 255);
                    break search;
                }
                p++;
            }
            for (i = 0; i < 256; i += 6) {
                if (p == hueIdx) {
                    color = Color.rgb(0, 255, 255 - (int) i);
                    break search;
                }
                p++;
            }
            for (i = 0; i < 256; i += 6) {
                if (p == hueIdx) {
                    color = Color.rgb((int) i, 255, 0);
                    break search;
                }
                p++;
            }
            for (i = 0; i < 256; i += 6) {
                if (p == hueIdx) {
                    color = Color.rgb(255, 255 - (int) i, 0);
                    break search;
                }
                p++;
            }
        }

        int previousRow[] = new int[256];
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                if (y == 0) {
                    // Row 0 runs from white at x = 0 to the hue colour at x = 255; for pure red, x
                    // = 0 gives (255, 255, 255).
                    shadeTable[y * 256 + x] = Color.rgb(255 - (255 - Color.red(color)) * x / 255, 255 - (255 - Color.green(color)) * x / 255, 255 - (255 - Color.blue(color)) * x / 255);
                    previousRow[x] = shadeTable[y * 256 + x];
                } else {
                    // Later rows scale row 0 by (255 - y) / 255, so row 255 is black; pure red at
                    // x = 255, y = 128 becomes (127, 0, 0).
                    shadeTable[y * 256 + x] = Color.rgb((Color.red(previousRow[x])) * (255 - y) / 255, (Color.green(previousRow[x])) * (255 - y) / 255, (Color.blue(previousRow[x])) * (255 - y) / 255);
                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width of 276 is the 256 column strip plus 10 pixels on each side; the height of 366
        // leaves 10 below the swatch, which ends at 356.
        setMeasuredDimension(276, 366);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int hueIdx = 255 - (int) (hue * 255 / 360);
        for (int x = 0; x < 256; x++) {
            // The bar column matching the current hue index is drawn black and thicker as the
            // marker.
            if (hueIdx == x) {
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(3);
            } else {
                paint.setColor(palette[x]);
                paint.setStrokeWidth(1);
            }
            canvas.drawLine(x + 10, 0, x + 10, 40, paint);
        }

        for (int x = 0; x < 256; x++) {
            // Each column is a gradient from its row 0 colour to black, which follows the same
            // linear darkening as the grid.
            int shaderColors[] = {shadeTable[x], Color.BLACK};
            LinearGradient shader = new LinearGradient(0, 50, 0, 306, shaderColors, null, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            canvas.drawLine(x + 10, 50, x + 10, 306, paint);
        }
        paint.setShader(null);

        // The marker circle is drawn only once both touch coordinates are nonzero.
        if (touchX != 0 && touchY != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(touchX, touchY, 10, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedColor);
        canvas.drawRect(10, 316, 266, 356, paint);
        // Channel sums under 384 count as dark and get white text.
        if (Color.red(selectedColor) + Color.green(selectedColor) + Color.blue(selectedColor) < 384) {
            paint.setColor(Color.WHITE);
        } else {
            paint.setColor(Color.BLACK);
        }
        canvas.drawText("SELECTED", 133, 340, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down is handled; every other action is consumed with no change.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (x > 10 && x < 266 && y > 0 && y < 40) {
            // Maps the touch back to a hue whose bar index comes out at or near x, then rebuilds
            // the grid for it.
            hue = 360 * (255 - x) / 255;
            buildShadeTable();
            // Before any point is marked, both coordinates are 0, so the index is negative and the
            // colour stays.
            int idx = (touchY - 50) * 256 + (touchX - 10);
            if (idx > 0 && idx < shadeTable.length) {
                selectedColor = shadeTable[idx];
            }
            this.invalidate();
        }
        if (x > 10 && x < 266 && y > 50 && y < 306) {
            touchX = (int) x;
            touchY = (int) y;

            // Row y - 50 of the table is drawn at y. Example: a touch at (138, 178) gives
            // 128 * 256 + 128 = 32896. Index 0 and negative indices are skipped.
            int idx = (touchY - 50) * 256 + (touchX - 10);
            if (idx > 0 && idx < shadeTable.length) {
                selectedColor = shadeTable[idx];
                this.invalidate();
            }
        }
        // The listener must be a ColorSelectionCallback whose activity is a CCCP, or the casts
        // throw; this runs on every touch-down, even outside both areas.
        CCCP.setSelectedColor((CCCP) ((ColorSelectionCallback) listener).activity, selectedColor);
        return true;
    }
}
