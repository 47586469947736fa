/*
 * Draws five vertical bars with rounded ends whose lengths rise and fall in a triangle wave.
 * start() records a start time, draw() derives each bar's length from the elapsed time and redraws
 * itself continuously, and stop() clears the time so the bars freeze at their starting offsets.
 */
package com.hihonor.gameengine.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Draws a row of vertical rounded lines whose heights oscillate while the animation is running.
 */
public class RoundedLineAnimationDrawable extends Drawable implements Animatable {

    private static final int LINE_COUNT = 5;
    private static final int SPACING_UNIT = 2;
    private Paint paint = new Paint();
    private int lineWidth;
    private int lineHeight;
    private int lineSpace;
    private int travelDistance;
    private int duration;
    private float halfDuration;
    private int radius;
    private long startTime;
    private float centerY;

    public RoundedLineAnimationDrawable(int lineWidth, int lineHeight, int lineSpace, int lineColor, int duration) {
        paint.setColor(lineColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.lineWidth = lineWidth;
        this.lineHeight = lineHeight;
        this.lineSpace = lineSpace;
        // Longest bar body, leaving room for two caps of radius lineWidth/2 within lineHeight;
        // e.g. height 20 and width 4 give a body up to 16 with 2-pixel caps.
        travelDistance = lineHeight - lineWidth;
        this.duration = duration;
        // Each halfDuration advances the phase by travelDistance, so one full grow-and-shrink
        // cycle takes duration milliseconds.
        halfDuration = (float) duration / 2;
        radius = lineWidth / 2;
        centerY = (float) lineHeight / 2;
    }

    /**
     * draw a line
     *
     * @param cvs        canvas
     * @param lineHeight the length of the vertical axis
     * @param posX       the starting position of the vertical axis
     */
    private void drawRoundedLine(Canvas cvs, float lineHeight, float posX) {
        float posEndX = posX + lineWidth;
        // Centers the body on centerY; e.g. centerY 10 and length 16 give posYu 2 and posYb 18.
        int posYu = (int) (centerY - lineHeight / 2);
        int posYb = (int) (posYu + lineHeight);
        cvs.save();
        // The clip keeps only the circle's upper half as the cap, so a short bar does not show a
        // full circle below its top edge.
        cvs.clipRect(posX, posYu - radius, posEndX, posYu);
        cvs.drawCircle(posX + radius, posYu, radius, paint);
        cvs.restore();
        cvs.save();
        cvs.clipRect(posX, posYb, posEndX, posYb + radius);
        cvs.drawCircle(posX + radius, posYb, radius, paint);
        cvs.restore();
        cvs.drawRect(posX, posYu, posEndX, posYb, paint);
    }

    @Override
    public void draw(Canvas cvs) {
        // Zero while stopped, so each bar is drawn at its fixed phase offset.
        int millis = startTime > 0 ? (int) (SystemClock.elapsedRealtime() - startTime) : 0;
        for (int i = 0; i < LINE_COUNT; i++) {
            float offset;
            // For five bars the offsets are 0, T/2, T, T/2, 0, which makes the middle bar start
            // longest.
            if (i > LINE_COUNT / 2) {
                offset = 2.0f * travelDistance - i * travelDistance / 2.0f;
            } else {
                offset = i * travelDistance / 2.0f;
            }
            float passFactor = millis / halfDuration;

            // Taking the value modulo 2T and folding anything above T gives a triangle wave from 0
            // to T; e.g. with T=16, a phase of 24 becomes 32-24=8.
            float lineLength = (passFactor * travelDistance + offset) % (2 * travelDistance);
            if (lineLength > travelDistance) {
                lineLength = 2 * travelDistance - lineLength;
            }
            drawRoundedLine(cvs, lineLength, i * (lineWidth + lineSpace));
        }

        // Asking for the next frame inside draw keeps the animation running only while it is
        // started.
        if (startTime > 0) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return lineHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return lineWidth * LINE_COUNT + lineSpace * (LINE_COUNT - 1);
    }

    @Override
    public boolean isRunning() {
        return startTime > 0;
    }

    @Override
    public void start() {
        // A repeated start is ignored, so the running phase is not reset.
        if (startTime > 0) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        invalidateSelf();
    }

    @Override
    public void stop() {
        // Clearing the start time ends the redraw loop, and this one invalidate draws the resting
        // frame.
        startTime = 0;
        invalidateSelf();
    }
}
