/*
 * Stand-in for the TingYun APM agent, which is not served: the type of the "_nbs_trace" field
 * that instrumented fragments declare. Nothing ever fills it.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
