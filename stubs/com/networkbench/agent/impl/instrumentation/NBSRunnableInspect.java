/*
 * Stand-in for the TingYun APM agent, which is not served: the type of the "nbsHandler" field
 * that instrumented runnables and handlers create. It holds nothing and does nothing.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSRunnableInspect {
}
