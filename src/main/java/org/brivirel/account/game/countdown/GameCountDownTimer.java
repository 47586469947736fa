/*
 * Abstract countdown driven by one self-reposting message on a main-looper Handler, with time
 * measured by SystemClock.elapsedRealtime. start records the end time and posts the first message.
 * Each handleCountDown run checks the time left, calls the subclass's onTick at most once per
 * configured interval, notifies the listener, refreshes the config dialog, and then posts the next
 * message roughly a second later, until onFinish fires. pause and resume remove and repost that
 * message, and cancel stops it until start is called again. State changes are synchronized on the
 * timer.
 */
package org.brivirel.account.game.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import org.brivirel.game.GameConfigDialogWindowManager;
import org.brivirel.log.HLog;

/** 基于 SystemClock.elapsedRealtime 的游戏倒计时，不受系统时间修改影响。 */
public abstract class GameCountDownTimer {
    private static final String TAG = "GameCountDownTimer";
    /** Interval in millis between count-down checks */
    private static final long INTERVAL_MS = 1000;

    private static final int MSG_COUNT_DOWN = 1;

    private static final long DEFAULT_INTERVAL_SEC = 60;

    /** elapsed-realtime millis when the timer should stop */
    private long endTimeMs;

    /** boolean representing if the timer was cancelled */
    private boolean cancelled = false;

    /** boolean representing if the timer started */
    private boolean started = false;

    /** boolean representing if the timer has ticked once */
    private boolean tickedOnce = false;

    /** Interval in millis between onTick callbacks */
    private long intervalMs;

    // 上次回调的时间
    private long lastTickTime;

    private OnTimerListener listener;

    public interface OnTimerListener {
        void onTickTime();
    }

    /**
     * Every message it receives, whatever its what value, runs one countdown step on the looper
     * thread.
     */
    private static class TickHandler extends Handler {
        private final GameCountDownTimer timer;

        TickHandler(GameCountDownTimer timer, Looper looper) {
            super(looper);
            this.timer = timer;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            timer.handleCountDown();
        }
    }

    // Handles counting down
    private final Handler handler = new TickHandler(this, Looper.getMainLooper() /* main thread */);

    /**
     * Runs with the timer's lock held, so onFinish executes inside that lock; started goes false
     * first, so any step still queued becomes a no-op.
     */
    private synchronized void finish() {
        HLog.info(TAG, "finish: hashCode=" + hashCode());
        started = false;
        onFinish();
    }

    private synchronized void handleCountDown() {
        if (!started) {
            HLog.info(TAG, "handleCountDown: hashCode=" + hashCode() + ", isn't started");
        } else if (cancelled) {
            HLog.info(TAG, "handleCountDown: hashCode=" + hashCode() + ", is cancelled");
        } else {
            final long millisLeft = endTimeMs - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                finish();
            } else {
                if (isMinuteBoundary(millisLeft)) {
                    HLog.info(TAG, "handleCountDown: hashCode=" + hashCode() + ", millisLeft=" + millisLeft);
                }
                final long lastTickStart = SystemClock.elapsedRealtime();
                // A lastTickTime of 0, set by start and pause, lets the first check pass because
                // elapsedRealtime is normally far above intervalMs; the second clause covers
                // uptime shorter than the interval before any tick. Example: interval 60000, last
                // tick at 500000, so at 559000 onTick is skipped and at 560000 it runs.
                if (lastTickStart - lastTickTime >= intervalMs
                        || (lastTickStart < intervalMs && !tickedOnce)) {
                    HLog.info(TAG, "handleCountDown: hashCode=" + hashCode() + ", call onTick");
                    onTick(this, millisLeft);
                    lastTickTime = lastTickStart;
                    tickedOnce = true;
                }

                // The listener and dialog refresh run on every step, about once a second, while
                // onTick follows the longer interval.
                notifyTickTime();

                // 刷新配置弹窗显示
                GameConfigDialogWindowManager.getInstance().showDialog();

                final long delay;
                final long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                // With under a second left, the next step is scheduled for the end time so it
                // lands in the finish branch.
                if (millisLeft < INTERVAL_MS) {
                    // 处理耗时可能超过剩余时间，避免出现负数延迟
                    long temp = millisLeft - lastTickDuration;
                    if (temp < 0) {
                        temp = 0;
                    }
                    delay = temp;
                } else {
                    long temp = INTERVAL_MS - lastTickDuration;
                    // removes the drift from processing the tick
                    while (temp < 0) temp += INTERVAL_MS;
                    delay = temp;
                }
                handler.sendMessageDelayed(handler.obtainMessage(MSG_COUNT_DOWN), delay);
            }
        }
    }

    private void notifyTickTime() {
        if (listener != null) {
            listener.onTickTime();
        }
    }

    private boolean isMinuteBoundary(long millisLeft) {
        // Integer division drops the millis, so this is true for a whole second whenever the
        // seconds left are a multiple of 60; for example, 120999 gives 120.
        return (millisLeft / 1000 % 60) == 0;
    }

    public final synchronized void cancel() {
        HLog.info(TAG, "cancel: hashCode=" + hashCode() + ", started=" + started);
        // started stays true, but handleCountDown ignores steps while cancelled, so a later resume
        // posts one message that does nothing.
        cancelled = true;
        handler.removeMessages(MSG_COUNT_DOWN);
    }

    public final synchronized void pause() {
        HLog.info(TAG, "pause: hashCode=" + hashCode() + ", started=" + started
                + ", cancelled=" + cancelled);
        if (started) {
            // Zeroing lastTickTime makes the first step after resume call onTick at once.
            lastTickTime = 0;
            handler.removeMessages(MSG_COUNT_DOWN);
        }
    }

    public final synchronized void resume() {
        HLog.info(TAG, "resume: hashCode=" + hashCode() + ", started=" + started + ", cancelled=" + cancelled);
        // The hasMessages check keeps a repeated resume from starting a second chain of steps.
        if (started && !handler.hasMessages(MSG_COUNT_DOWN)) {
            handler.sendMessage(handler.obtainMessage(MSG_COUNT_DOWN));
        }
    }

    public void setGameCountDownTimerListener(OnTimerListener listener) {
        this.listener = listener;
    }

    /** Callback fired on regular interval. */
    public abstract void onTick(GameCountDownTimer timer, long millisLeft);

    /** Callback fired when the time is up. */
    public abstract void onFinish();

    /** Sets the onTick interval in seconds; non-positive values fall back to the default. */
    public final synchronized void setIntervalInSecond(long intervalInSecond) {
        // Example: 0 or -5 become 60 seconds, so intervalMs is 60000.
        if (intervalInSecond <= 0) {
            intervalInSecond = DEFAULT_INTERVAL_SEC;
        }
        this.intervalMs = intervalInSecond * 1000;
    }

    public final synchronized void start(final long secondsInFuture, long intervalInSecond) {
        HLog.info(TAG, "start: hashCode=" + hashCode() + ", secondsInFuture=" + secondsInFuture
                + ", intervalInSecond=" + intervalInSecond);
        setIntervalInSecond(intervalInSecond);

        // Clearing queued steps first keeps a restart from running two chains at once.
        handler.removeMessages(MSG_COUNT_DOWN);

        started = true;
        cancelled = false;
        endTimeMs = secondsInFuture * 1000 + SystemClock.elapsedRealtime();
        lastTickTime = 0;
        // A non-positive duration finishes at once on the caller's thread instead of the looper.
        if (secondsInFuture <= 0) {
            finish();
            return;
        }

        handler.sendMessage(handler.obtainMessage(MSG_COUNT_DOWN));
    }
}
