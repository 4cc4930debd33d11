// Stand-in for com.github.mikephil.charting.highlight.Highlight (MPAndroidChart, not served here):
// names a highlighted value; for a pie chart x is the slice index.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
