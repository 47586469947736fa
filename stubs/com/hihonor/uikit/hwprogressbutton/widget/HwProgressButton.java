/*
 * Stand-in for the Honor UI kit progress button
 * (com.hihonor.uikit.hwprogressbutton.widget.HwProgressButton), which no registry serves: a
 * FrameLayout with a horizontal progress bar under a text. State 0 is idle (shows the idle text),
 * 1 is running (shows "N%"), 2 is stopped (shows the pause text). Incrementing starts it, stop()
 * pauses a running button, resetUpdate() returns it to idle at 0.
 */
package com.hihonor.uikit.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HwProgressButton extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;

    private final ProgressBar mProgressBar;
    private final TextView mPercentage;
    private int mState = STATE_IDLE;
    private int mProgress;
    private String mIdleText = "";
    private String mPauseText = "";

    public HwProgressButton(Context context) {
        this(context, null);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPercentage = new TextView(context);
        mPercentage.setGravity(Gravity.CENTER);
        addView(mPercentage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public TextView getPercentage() {
        return mPercentage;
    }

    public int getState() {
        return mState;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setIdleText(String text) {
        mIdleText = text == null ? "" : text;
        refresh();
    }

    public void setPauseText(String text) {
        mPauseText = text == null ? "" : text;
        refresh();
    }

    public void incrementProgressBy(int diff) {
        mState = STATE_RUNNING;
        setProgress(mProgress + diff);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        refresh();
    }

    public void stop() {
        if (mState == STATE_RUNNING) {
            mState = STATE_STOPPED;
        }
        refresh();
    }

    public void resetUpdate() {
        mState = STATE_IDLE;
        mProgress = 0;
        refresh();
    }

    private void refresh() {
        mProgressBar.setProgress(mState == STATE_IDLE ? 0 : mProgress);
        if (mState == STATE_IDLE) {
            mPercentage.setText(mIdleText);
        } else if (mState == STATE_STOPPED) {
            mPercentage.setText(mPauseText);
        } else {
            mPercentage.setText(mProgress + "%");
        }
    }
}
