// Stand-in for cn.refactor.library.SmoothCheckBox (SmoothCheckBox library, not served here): a round
// check box drawn on a Canvas. A tap toggles it (animated) and reports to the
// OnCheckedChangeListener; a listener given to setOnClickListener takes the tap over instead.
package cn.refactor.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

public class SmoothCheckBox extends View implements Checkable {

    private static final int DEFAULT_SIZE_DP = 25;
    private static final long ANIM_DURATION = 250;
    private static final int UNCHECKED_COLOR = Color.parseColor("#DFDFDF");
    private static final int FALLBACK_CHECKED_COLOR = Color.parseColor("#FB4846");

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path tickSegment = new Path();

    private boolean checked;
    /** How far the fill and the tick are drawn: 0 unchecked look, 1 checked look. */
    private float fraction;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        int checkedColor = FALLBACK_CHECKED_COLOR;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            checkedColor = value.data;
        }
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(UNCHECKED_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(checkedColor);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setColor(Color.WHITE);

        setClickable(true);
        // The default tap action; setOnClickListener replaces it with the caller's.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked(), true);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /** Sets the state, animating the fill and the tick when animate is true and the state changes. */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked, animate, true);
    }

    /** As setChecked(checked, animate); the listener hears of a change only when notify is true. */
    public void setChecked(boolean checked, boolean animate, boolean notify) {
        boolean changed = this.checked != checked;
        this.checked = checked;
        showState(animate && changed);
        if (notify && changed && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    private void showState(boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        final float target = checked ? 1f : 0f;
        if (animate) {
            final float from = fraction;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = from + (target - from) * (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            fraction = target;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SIZE_DP,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float stroke = Math.max(1f, size / 12f);
        float radius = size / 2f - stroke / 2f;

        borderPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, borderPaint);
        if (fraction > 0f) {
            canvas.drawCircle(cx, cy, (radius + stroke / 2f) * fraction, fillPaint);
            float left = cx - size / 2f;
            float top = cy - size / 2f;
            tickPath.reset();
            tickPath.moveTo(left + size * 0.27f, top + size * 0.50f);
            tickPath.lineTo(left + size * 0.44f, top + size * 0.66f);
            tickPath.lineTo(left + size * 0.74f, top + size * 0.36f);
            // The tick is one contour of two strokes; only its first part is drawn while animating.
            PathMeasure measure = new PathMeasure(tickPath, false);
            tickSegment.reset();
            measure.getSegment(0f, measure.getLength() * fraction, tickSegment, true);
            tickPaint.setStrokeWidth(stroke * 1.5f);
            canvas.drawPath(tickSegment, tickPaint);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
