// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart, not served here): a pie
// chart's one data set and the size of the value texts on the slices (0 hides them).
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;
    private float valueTextSize = -1f;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** Text size in pixels of the values drawn on the slices; 0 draws none. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    /** The size set, or -1 when none was set (the chart then uses its default). */
    public float getValueTextSize() {
        return valueTextSize;
    }

    public float getYValueSum() {
        float sum = 0f;
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            sum += Math.abs(dataSet.getEntryForIndex(i).getY());
        }
        return sum;
    }
}
