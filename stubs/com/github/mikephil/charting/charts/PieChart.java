// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart, not served here): a
// View that draws the slices of its PieData as a donut with a centre text, a highlighted slice
// pushed outwards, and an optional legend and description. A tap on a slice highlights it and
// reports onValueSelected; a tap elsewhere clears the highlight and reports onNothingSelected.
// highlightValue(...) only redraws and reports nothing. There is no rotation gesture, so
// setRotationEnabled does nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;

public class PieChart extends View {

    private static final float START_ANGLE = 270f;
    private static final float HOLE_RADIUS_PERCENT = 50f;

    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint transparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");

    private PieData data;
    private CharSequence centerText = "";
    private String description = "";
    private float transparentCircleRadiusPercent = 55f;
    private int highlighted = -1;
    private OnChartValueSelectedListener selectionListener;

    // Geometry of the last draw, used to find the slice under a tap.
    private float centerX, centerY, radius;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        transparentCirclePaint.setColor(Color.WHITE);
        transparentCirclePaint.setAlpha(100);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(dp(13f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(dp(13f));
        legendPaint.setColor(Color.BLACK);
        legendPaint.setTextSize(dp(11f));
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        descriptionPaint.setColor(Color.BLACK);
        descriptionPaint.setTextSize(dp(8f));
        setClickable(true);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlighted = -1;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text != null ? text : "";
        invalidate();
    }

    /** Text size of the centre text, in pixels. */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(size);
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /** Radius of the translucent ring around the hole, in percent of the pie radius; 0 hides it. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Highlights the slice h names (null or an unknown slice clears it); the listener is not told. */
    public void highlightValue(Highlight h) {
        highlighted = h != null && isSlice((int) h.getX()) ? (int) h.getX() : -1;
        invalidate();
    }

    private boolean isSlice(int index) {
        return data != null && data.getDataSet() != null && index >= 0 && index < data.getDataSet().getEntryCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float legendHeight = legend.isEnabled() ? legendPaint.getTextSize() * 2f : 0f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float shift = dp(8f);
        centerX = left + width / 2f;
        centerY = top + height / 2f;
        radius = Math.min(width, height) / 2f - shift;

        if (!description.isEmpty()) {
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f), descriptionPaint);
        }
        if (radius <= 0 || data == null || data.getDataSet() == null) return;

        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        float angle = START_ANGLE;
        for (int i = 0; i < set.getEntryCount() && sum > 0; i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
            float dx = 0f, dy = 0f;
            if (i == highlighted) {
                double mid = Math.toRadians(angle + sweep / 2f);
                dx = (float) Math.cos(mid) * shift;
                dy = (float) Math.sin(mid) * shift;
            }
            oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }

        if (transparentCircleRadiusPercent > HOLE_RADIUS_PERCENT) {
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadiusPercent / 100f, transparentCirclePaint);
        }
        canvas.drawCircle(centerX, centerY, radius * HOLE_RADIUS_PERCENT / 100f, holePaint);
        drawCenterText(canvas);
        drawSliceTexts(canvas, set, sum);
        if (legend.isEnabled()) drawLegend(canvas, set, getHeight() - getPaddingBottom() - legendHeight / 2f);
    }

    private void drawCenterText(Canvas canvas) {
        String[] lines = centerText.toString().split("\n");
        float lineHeight = centerTextPaint.getFontSpacing();
        float y = centerY - lineHeight * (lines.length - 1) / 2f - (centerTextPaint.ascent() + centerTextPaint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, centerX, y, centerTextPaint);
            y += lineHeight;
        }
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, float sum) {
        float valueSize = data.getValueTextSize();
        if (valueSize >= 0) valuePaint.setTextSize(valueSize);
        boolean drawValues = valuePaint.getTextSize() > 0;
        float textRadius = radius * (1f + HOLE_RADIUS_PERCENT / 100f) / 2f;
        float angle = START_ANGLE;
        for (int i = 0; i < set.getEntryCount() && sum > 0; i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = Math.abs(entry.getY()) / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = centerX + (float) Math.cos(mid) * textRadius;
            float y = centerY + (float) Math.sin(mid) * textRadius;
            String label = entry.getLabel();
            if (label != null && !label.isEmpty()) {
                canvas.drawText(label, x, y, labelPaint);
                y += labelPaint.getFontSpacing();
            }
            if (drawValues) canvas.drawText(valueFormat.format(entry.getY()), x, y, valuePaint);
            angle += sweep;
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float baselineCenter) {
        float box = legendPaint.getTextSize();
        float x = getPaddingLeft() + dp(4f);
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label == null || label.isEmpty()) continue;
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, baselineCenter - box / 2f, x + box, baselineCenter + box / 2f, slicePaint);
            x += box + dp(4f);
            canvas.drawText(label, x, baselineCenter + box / 2f - legendPaint.descent(), legendPaint);
            x += legendPaint.measureText(label) + dp(10f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slice = sliceAt(event.getX(), event.getY());
            if (slice >= 0) {
                highlighted = slice;
                invalidate();
                if (selectionListener != null) {
                    selectionListener.onValueSelected(data.getDataSet().getEntryForIndex(slice), new Highlight(slice, 0));
                }
            } else {
                highlighted = -1;
                invalidate();
                if (selectionListener != null) selectionListener.onNothingSelected();
            }
            performClick();
        }
        return true;
    }

    /** Index of the slice under (x, y), or -1 for the hole, outside the pie, or no data. */
    private int sliceAt(float x, float y) {
        if (data == null || data.getDataSet() == null || radius <= 0) return -1;
        float dx = x - centerX;
        float dy = y - centerY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || distance < radius * HOLE_RADIUS_PERCENT / 100f) return -1;
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((touchAngle - START_ANGLE) % 360f + 360f) % 360f;
        PieDataSet set = data.getDataSet();
        float sum = data.getYValueSum();
        if (sum <= 0) return -1;
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += Math.abs(set.getEntryForIndex(i).getY()) / sum * 360f;
            if (fromStart < angle) return i;
        }
        return -1;
    }
}
