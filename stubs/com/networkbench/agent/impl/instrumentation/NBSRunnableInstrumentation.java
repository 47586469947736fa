/*
 * Stand-in for the TingYun APM agent, which is not served: the hooks around Runnable.run and
 * Handler.handleMessage do nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSRunnableInstrumentation {

    private NBSRunnableInstrumentation() {
    }

    public static void preRunMethod(Object target) {
    }

    public static void sufRunMethod(Object target) {
    }
}
