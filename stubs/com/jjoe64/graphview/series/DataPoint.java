// Stand-in for GraphView's data point (com.jjoe64 GraphView library), written for this project: only the
// members the app calls.
package com.jjoe64.graphview.series;

public class DataPoint {
    /**
     * Public fields, unlike GraphView's getters.
     */
    public final double x, y;

    public DataPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
