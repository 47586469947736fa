/*
 * Runs a countdown on a main-looper Handler. start() fixes an absolute deadline on the
 * elapsedRealtime clock and posts a tick message, and handleCountDown() re-posts itself about once
 * per second until that deadline passes, then calls onFinish(). onTick() fires only once at least
 * the requested interval has passed since its last call, so the one-second polling and the tick
 * interval are separate. pause() and resume() remove and re-post the pending message, and cancel()
 * stops the loop.
 */
package org.brivirel.features.account.impl.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import org.brivirel.log.HLog;

/**
 * 游戏倒计时基类.
 */
public abstract class GameCountDownTimer {
    private static final String TAG = "GameCountDownTimer";
    /**
     * 消息管理机
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            handleCountDown();
        }
    };
    private boolean isStart = false;
    private boolean isCancel = false;
    /**
     * Absolute deadline in elapsedRealtime milliseconds; pause() leaves it unchanged, so paused
     * time still counts down.
     */
    private long stopTimeInFuture;
    /**
     * Holds seconds briefly in start(), then milliseconds; always at least 1000 after start().
     */
    private long interval;
    /**
     * elapsedRealtime of the last onTick(); zero makes the next poll tick at once.
     */
    private long lastTickStart;

    private static final int MSG_TICK = 1;

    private static final long MILLIS_PER_SECOND = 1000;
    private static final long SECONDS_PER_MINUTE = 60;

    /**
     * Callback fired on regular interval
     */
    public abstract void onTick(long millisUntilFinished);

    private synchronized void finish() {
        HLog.i(TAG, "finish: hashCode=" + hashCode());
        isStart = false;
        onFinish();
    }

    private synchronized void handleCountDown() {
        if (!isStart) {
            HLog.i(TAG, "handleCountDown: hashCode=" + hashCode() + ", isn't started");
            return;
        }

        if (isCancel) {
            HLog.i(TAG, "handleCountDown: hashCode=" + hashCode() + ", is cancelled");
            return;
        }


        final long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();

        if (millisLeft <= 0) {
            finish();
        } else {
            // Example: 120500 ms left is 120 whole seconds, and 120 % 60 == 0, so it logs.
            if (isMinuteBoundary(millisLeft)) {
                HLog.i(TAG, "handleCountDown: hashCode=" + hashCode() + ", millisLeft=" + millisLeft);
            }

            long lastTickDuration = 0;
            long delay;
            long startTickMillis = SystemClock.elapsedRealtime();
            if (startTickMillis - lastTickStart >= interval) {
                HLog.i(TAG, "handleCountDown: hashCode=" + hashCode() + ", call onTick");
                onTick(millisLeft);
                // Time spent inside onTick() is subtracted from the next delay so polls stay near
                // one-second steps.
                lastTickDuration = SystemClock.elapsedRealtime() - startTickMillis;
                lastTickStart = startTickMillis;
            }

            if (millisLeft < MILLIS_PER_SECOND) {
                // just delay until done
                delay = millisLeft - lastTickDuration;

                // if we're within 1 tick of the end precision, we want the last one to be close to 0
                if (delay < 0) delay = 0;
            } else {    // attempt to delay so the tick will happen at the interval tick.
                // Example: onTick took 150 ms, so delay is 850; if it took 2300 ms, -1300 is
                // raised by 1000 twice to 700.
                delay = MILLIS_PER_SECOND - lastTickDuration;

                // if over tick, then reset to the beginning of the next tick.
                while (delay < 0) delay += MILLIS_PER_SECOND;
            }

            handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), delay);
        }
    }

    private boolean isMinuteBoundary(long millisUntilFinished) {
        return (millisUntilFinished / MILLIS_PER_SECOND) % SECONDS_PER_MINUTE == 0;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        HLog.i(TAG, "cancel: hashCode=" + hashCode() + ", started=" + isStart);
        isCancel = true;
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized void pause() {
        HLog.i(TAG, "pause: hashCode=" + hashCode() + ", started=" + isStart + ", cancelled=" + isCancel);
        if (isStart) {
            // Resetting this makes resume() call onTick() immediately with the current remaining
            // time.
            lastTickStart = 0;
            handler.removeMessages(MSG_TICK);
        }
    }

    public final synchronized void resume() {
        HLog.i(TAG, "resume: hashCode=" + hashCode() + ", started=" + isStart + ", cancelled=" + isCancel);
        // The hasMessages check keeps a repeated resume() from starting a second tick loop.
        if (isStart && !handler.hasMessages(MSG_TICK)) {
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
    }

    /**
     * Start the countdown.
     */
    public final synchronized void start(long secondsInFuture, long intervalInSecond) {
        HLog.i(TAG, "start: hashCode=" + hashCode() + ", secondsInFuture=" + secondsInFuture +
                ", intervalInSecond=" + intervalInSecond);
        // Non-positive intervals fall back to one second.
        interval = intervalInSecond > 0 ? intervalInSecond : 1;

        // Drops a pending tick from an earlier run so a restart keeps a single loop.
        handler.removeMessages(MSG_TICK);

        isStart = true;
        isCancel = false;

        stopTimeInFuture = SystemClock.elapsedRealtime() + secondsInFuture * MILLIS_PER_SECOND;
        interval *= MILLIS_PER_SECOND;
        lastTickStart = 0;

        if (secondsInFuture <= 0) {
            // onFinish() runs synchronously on the caller's thread here, not through the handler.
            finish();
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
        }
    }

    public abstract void onFinish();
}
