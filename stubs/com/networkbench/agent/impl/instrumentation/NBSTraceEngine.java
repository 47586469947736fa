/*
 * Stand-in for the TingYun APM agent, which is not served: starting a trace does nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    private NBSTraceEngine() {
    }

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
