/*
 * Schedules a re-initialization of the mobile agent at a random moment inside a configured
 * hours-of-day window, at most once per calendar day. configHoursInterval must run first to enable
 * the feature; reInit then requires a connected harvester and asks checkAndGetRandomDelayTime for
 * a delay. That check records today's date in lastExecutionDate as soon as it picks a delay, so
 * later checks that day return -1. The delayed task runs on a single-thread scheduler, resets
 * DataTypeManager, and then asks the harvester to init the agent immediately.
 */
package com.networkbench.agent.impl.harvest;

import com.networkbench.agent.impl.data.type.DataTypeManager;
import com.networkbench.agent.impl.util.AgentLog;
import com.networkbench.agent.impl.util.AgentTask;
import com.networkbench.agent.impl.util.thread.NamedThreadFactory;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReInitManager {
    private static final String TAG = "NBSAgent.ReInitManager";
    /**
     * Eagerly created shared instance returned by getInstance.
     */
    private static final ReInitManager instance = new ReInitManager();
    /**
     * Hours of the day as fractions, so 9.5 means 09:30; both stay zero until configHoursInterval
     * is called.
     */
    private float startHours = 0;
    private float endHours = 0;
    private boolean isReInitEnabled = false;
    /**
     * yyyy-MM-dd date of the last chosen or recorded run; the empty start value never equals a
     * real date.
     */
    private String lastExecutionDate = "";
    private Random random = new SecureRandom();
    /**
     * A single worker thread, so scheduled re-inits run one at a time in order.
     */
    private ScheduledExecutorService executor;

    /**
     * Calendar months start at zero, hence the +1.
     */
    private String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        return String.format("%04d-%02d-%02d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public ReInitManager() {
        super();
        // 创建一个单线程调度器
        executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("Tingyun-ReInitManager"));
    }

    public static ReInitManager getInstance() {
        return instance;
    }
    public Harvester getHarvester2(){
        return Harvest.getInstance().getHarvester();
    }

    /**
     * Returns -1 when nothing should be scheduled, otherwise a delay in milliseconds from now.
     */
    public long checkAndGetRandomDelayTime() {
        // A start of 0 (midnight) is allowed, but the end must be positive.
        if (startHours < 0 || endHours <= 0) {
            AgentLog.log(TAG, "Invalid configuration: startHours: " + startHours + ", endHours: " + endHours);
            return -1;
        }

        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        String today = getTodayDate();
        AgentLog.log(TAG, "Current Date: " + today + ", lastExecutionDate:" + lastExecutionDate);
        // Enforces the once-per-day limit.
        if (today.equals(lastExecutionDate)) {
            return -1;
        }

        // For example, 14:30 gives 14 + 30/60 = 14.5.
        float currentHoursInDay = currentHour + currentMinute / 60.0f;
        float localStartHours = startHours ;
        float localEndHours = endHours ;
        AgentLog.log(TAG, "Current Time in Hours: " + currentHoursInDay + ", Start Time: " + localStartHours + ", End Time: " + localEndHours);

        if (currentHoursInDay < localStartHours) {
            return -1;
        }

        if (currentHoursInDay >= localStartHours && currentHoursInDay <= localEndHours) {
            // The date is recorded before the task runs, so a second call the same day returns -1
            // even while the first re-init is still pending.
            lastExecutionDate = today;
            AgentLog.log(TAG, "record last execution Date: " + lastExecutionDate);
            float remainingHours = localEndHours - currentHoursInDay;
            if (remainingHours > 0) {
                // For example, an end of 16.0 at 14.5 leaves 1.5 h, which is 5,400,000 ms;
                // nextFloat is in [0,1), so the delay falls below that.
                long maxDelayMs = (long)(remainingHours * 60 * 60 * 1000);
                return (long)(random.nextFloat() * maxDelayMs);
            } else {
                // Reached only when the current time equals the end exactly.
                return 0;
            }
        }

        // Times after the end land here; because the window is tested within a single day, a start
        // later than the end never matches.
        return -1;
    }

    /**
     * Stores the bounds without checking them; invalid values are rejected later in
     * checkAndGetRandomDelayTime.
     */
    public void configHoursInterval(float startHours, float endHours){
        this.startHours = startHours;
        this.endHours = endHours;
        this.isReInitEnabled = true;
        AgentLog.log(TAG, "Configuring ReInitManager with startHours: " + startHours + " and endHours: " + endHours);
    }

    public void reInit() {
        try {
            if (!isReInitEnabled) {
                AgentLog.log(TAG, "isReInitEnabled not config");
                return;
            }

            final Harvester harvester = getHarvester2();
            // A missing or disconnected harvester skips the run without recording the date, so a
            // later call the same day can still schedule.
            if (harvester == null || !harvester.isConnect()) {
                AgentLog.log(TAG, "harvester == null || !harvester.isConnect()");
                return;
            }

            long delayTimeMs = checkAndGetRandomDelayTime();
            if (delayTimeMs < 0) {
                AgentLog.log(TAG, "reinit not fit nessary, delayTimeMs: " + delayTimeMs);
                return;
            }

            AgentLog.log(TAG, "ReInitManager reInit after delay: " + delayTimeMs + " ms");

            // 使用ScheduledExecutorService执行延迟任务
            executor.schedule(new AgentTask() {
                @Override
                public void runTask() {
                    AgentLog.log(TAG, "re init mobile agent");
                    // Data type state is reset before the agent is initialized again.
                    DataTypeManager.getInstance().reset();
                    harvester.immediatelyInitMobileAgent();
                }
            }, delayTimeMs, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            // Any failure, including rejection by the executor, is logged and swallowed.
            AgentLog.log(TAG, "ReInitManager reInit error: " + e.getMessage(), e);
        }
    }
    /**
     * Lets an init triggered elsewhere count as today's run, so no random re-init follows that
     * day.
     */
    public void recordLastInitDate(){
        lastExecutionDate = getTodayDate();
    }
}
