// Stand-in for com.cunoraz.gifview.library.GifView (GifView library, not served here): plays a GIF
// from a raw resource with android.graphics.Movie, scaled to fit; where Movie can't decode it, the
// first frame is shown as a still bitmap.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifView extends View {

    private Movie movie;
    private Bitmap firstFrame;
    private long movieStart;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        movie = null;
        firstFrame = null;
        movieStart = 0;
        try {
            movie = decodeMovie(resId);
        } catch (RuntimeException | LinkageError e) {
            // Movie is deprecated and may be missing from the graphics runtime.
            Log.w("GifView", "Movie can't decode the gif, showing its first frame", e);
        }
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            movie = null;
            firstFrame = BitmapFactory.decodeResource(getResources(), resId);
        }
        requestLayout();
        invalidate();
    }

    private Movie decodeMovie(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = movie != null ? movie.width() : firstFrame != null ? firstFrame.getWidth() : 0;
        int h = movie != null ? movie.height() : firstFrame != null ? firstFrame.getHeight() : 0;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int srcW = movie != null ? movie.width() : firstFrame != null ? firstFrame.getWidth() : 0;
        int srcH = movie != null ? movie.height() : firstFrame != null ? firstFrame.getHeight() : 0;
        if (srcW <= 0 || srcH <= 0) return;

        float availW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availW / srcW, availH / srcH);
        if (scale <= 0) return;

        canvas.save();
        canvas.translate(getPaddingLeft() + (availW - srcW * scale) / 2f,
                getPaddingTop() + (availH - srcH * scale) / 2f);
        canvas.scale(scale, scale);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) movieStart = now;
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (duration > 0 && getVisibility() == VISIBLE) postInvalidateOnAnimation();
        } else {
            canvas.drawBitmap(firstFrame, 0, 0, null);
            canvas.restore();
        }
    }
}
