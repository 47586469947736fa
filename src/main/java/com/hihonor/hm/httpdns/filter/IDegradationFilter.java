/*
 * Declares one per-host check for whether HTTP DNS should be degraded.
 */
package com.hihonor.hm.httpdns.filter;

public interface IDegradationFilter {
    boolean needDegradeHttpDns(String host);
}
