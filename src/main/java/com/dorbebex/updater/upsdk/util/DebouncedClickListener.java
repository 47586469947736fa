/*
 * Runs the subclass's onDebouncedClick only when more than CLICK_INTERVAL_MS (800 ms) have passed
 * since the last accepted click, and wraps every click, accepted or dropped, in NBS
 * instrumentation enter and exit calls.
 */
package com.dorbebex.updater.upsdk.util;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

// 基于时间的防抖点击监听器
@NBSInstrumented
public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final int CLICK_INTERVAL_MS = 800;
    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        long currentTime = System.currentTimeMillis();
        // Example: with the last accepted click at 1000 ms, a click at 1700 is dropped and one at
        // 1801 runs. Because of Math.abs, a clock set back by more than 800 ms also lets a click
        // through.
        if (Math.abs(currentTime - lastClickTime) > CLICK_INTERVAL_MS) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
