/*
 * Stand-in for the TingYun APM agent, which is not served: the marker annotation that the
 * agent's build plugin puts on the classes and methods it has instrumented. It has no effect.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
