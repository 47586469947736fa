/*
 * Records named playback steps with the milliseconds since start, logging each one and appending
 * it to a text trace that can be read back when the trace name matches.
 */
package com.hihonor.adsdk.common.video;

import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLog;

/**
 * 日志分析追踪
 */
public class PlayTraceRecorder {
    
    public static long traceCounter = 0L;
    
    private static String separator = "-";
    
    private long beginTime;
    
    private String traceName;
    
    private StringBuilder trace = new StringBuilder();
    
    public void addStep(String step) {
        long now = SystemClock.elapsedRealtime();
        // Uses the boot clock, so a start at 1000 and a step at 1250 appends "-step 250"; before
        // any start, beginTime is 0 and the value is the full uptime.
        long elapsed = now - beginTime;
        AdLog.debug("PlayTrace", step + " (" + elapsed + ")");
        trace.append(separator).append(step).append(" ").append(elapsed);
    }
    
    public void start(String traceName) {
        this.traceName = traceName;
        beginTime = SystemClock.elapsedRealtime();
        addStep("begin");
        // The buffer is replaced after the begin step is logged, so the kept trace holds only
        // steps added after start.
        this.trace = new StringBuilder();
    }
    
    public String getTraceFor(String traceName) {
        if (!TextUtils.isEmpty(this.traceName) && this.traceName.equals(traceName)) {
            return trace.toString();
        }
        return null;
    }
    
    public String getTrace() {
        return trace.toString();
    }
}
