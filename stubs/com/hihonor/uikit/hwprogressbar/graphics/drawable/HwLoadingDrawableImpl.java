/*
 * Stand-in for the Honor UI kit loading spinner drawable
 * (com.hihonor.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl), which no registry
 * serves: an arc of a given size (px) that turns while started.
 */
package com.hihonor.uikit.hwprogressbar.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class HwLoadingDrawableImpl extends Drawable implements Animatable {
    private static final long TURN_MS = 1000L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private long mStartTime = -1L;

    public HwLoadingDrawableImpl(Resources resources, int size) {
        mSize = size;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Math.max(2f, size / 12f));
        mPaint.setColor(0xFF256FFF);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        float inset = mPaint.getStrokeWidth();
        bounds.inset(inset, inset);
        float start = 0f;
        if (isRunning()) {
            start = 360f * ((SystemClock.uptimeMillis() - mStartTime) % TURN_MS) / TURN_MS;
            invalidateSelf();
        }
        canvas.drawArc(bounds, start, 270f, false, mPaint);
    }

    @Override
    public void start() {
        if (!isRunning()) {
            mStartTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        mStartTime = -1L;
    }

    @Override
    public boolean isRunning() {
        return mStartTime >= 0;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
