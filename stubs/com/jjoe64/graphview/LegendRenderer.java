// Stand-in for GraphView's legend (com.jjoe64 GraphView library), written for this project: only the
// members the app calls. The stand-in writes each series' title at the top left in its colour; a
// visible legend puts a dark box behind the titles.
package com.jjoe64.graphview;

public class LegendRenderer {
    /**
     * Visible by default, unlike GraphView's legend.
     */
    boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
