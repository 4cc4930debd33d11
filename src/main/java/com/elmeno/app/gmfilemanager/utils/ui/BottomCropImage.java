/*
 * An image view that scales its drawable uniformly so it covers the padded content area, with no
 * translation, so the drawable's top-left corner stays at the content origin and any excess is cut
 * off on the right or bottom. Every constructor switches to matrix scaling, and the matrix is
 * recomputed when the frame is set and again after each layout.
 */
package com.elmeno.app.gmfilemanager.utils.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomCropImage extends AppCompatImageView {
    public BottomCropImage(Context context) {
        super(context);
        configure();
    }

    public BottomCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public BottomCropImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    private void configure() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom) {
        // Runs before super.setFrame, so getWidth and getHeight here still report the previous
        // frame; the call in onLayout picks up the new size.
        updateMatrix();
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Without a drawable there is nothing to size, so the matrix is left as is.
        if (drawable == null)
            return;

        // setScale below replaces any earlier scale on this matrix rather than compounding it.
        Matrix matrix = getImageMatrix();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        float scale;
        // Cross-multiplying compares aspect ratios without division: a 400x200 drawable in a
        // 100x100 area gives 40000 > 20000, so the height is matched at scale 0.5, giving 200x100
        // and cropping the width.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / drawableHeight;
        } else {
            scale = (float) viewWidth / drawableWidth;
        }
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
