/*
 * Stand-in for the TingYun APM agent, which is not served: the application and activity
 * lifecycle hooks do nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.app.Activity;
import android.content.Context;

/**
 * Only the static hooks are reachable, since the constructor is private, and begin and end calls
 * need no pairing because none of them keeps state.
 */
public class NBSAppInstrumentation {

    private NBSAppInstrumentation() {
    }

    public static void attachBaseContextBeginIns(Context base) {
    }

    public static void attachBaseContextEndIns() {
    }

    public static void applicationCreateBeginIns() {
    }

    public static void applicationCreateEndIns() {
    }

    public static void activityCreateBeginIns(Activity activity) {
    }

    public static void activityCreateEndIns() {
    }

    public static void activityStartBeginIns(Activity activity) {
    }

    public static void activityStartEndIns() {
    }

    public static void activityRestartBeginIns(Activity activity) {
    }

    public static void activityRestartBeginIns(String activityName) {
    }

    public static void activityRestartEndIns() {
    }

    public static void activityResumeBeginIns(Activity activity) {
    }

    public static void activityResumeBeginIns(String activityName) {
    }

    public static void activityResumeEndIns() {
    }

    public static void activityStop(Activity activity) {
    }
}
