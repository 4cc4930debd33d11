// Stand-in for com.github.mikephil.charting.data.PieEntry (MPAndroidChart, not served here): one
// slice's value, with an optional label drawn on the slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value) {
        this(value, null);
    }

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
