/*
 * Stand-in for the TingYun APM agent, which is not served: toString is the array's own.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {

    private NBSJSONArrayInstrumentation() {
    }

    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }
}
