// Stand-in for GraphView's viewport (com.jjoe64 GraphView library), written for this project: only the
// members the app calls. An axis without manual bounds spans the data.
package com.jjoe64.graphview;

public class Viewport {
    private final GraphView graph;
    // Manual bounds: minX, maxX, minY, maxY.
    final double[] bounds = new double[4];
    boolean manualX, manualY;

    Viewport(GraphView graph) {
        this.graph = graph;
    }

    public void setXAxisBoundsManual(boolean manual) {
        manualX = manual;
    }

    public void setYAxisBoundsManual(boolean manual) {
        manualY = manual;
    }

    public void setMinX(double minX) {
        bounds[0] = minX;
        graph.postInvalidate();
    }

    public void setMaxX(double maxX) {
        bounds[1] = maxX;
        graph.postInvalidate();
    }

    public void setMinY(double minY) {
        bounds[2] = minY;
    }

    public void setMaxY(double maxY) {
        bounds[3] = maxY;
    }
}
