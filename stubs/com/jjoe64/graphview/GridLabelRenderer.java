// Stand-in for GraphView's grid and label renderer (com.jjoe64 GraphView library), written for this
// project: only the members the app calls.
package com.jjoe64.graphview;

public class GridLabelRenderer {
    boolean horizontalLabels = true, verticalLabels = true, grid = true;
    int gridColour = 0xFF888888;

    public enum GridStyle {
        NONE
    }

    public void setHorizontalLabelsVisible(boolean visible) {
        horizontalLabels = visible;
    }

    public void setVerticalLabelsVisible(boolean visible) {
        verticalLabels = visible;
    }

    // NONE draws no grid lines.
    public void setGridStyle(GridStyle style) {
        grid = style != GridStyle.NONE;
    }

    public void setGridColor(int colour) {
        gridColour = colour;
    }
}
