package com.hihonor.hm.httpdns.sa;

/**
 * Kinds of DNS events handed to listeners and the data reporter.
 */
public enum EventType {
    /** A lookup was answered (from the cache or a service). */
    ANALYSIS,
    /** A DNS service resolved a host. */
    DNS_SERVICE_SUCCESS,
    /** A DNS service failed to resolve a host. */
    DNS_SERVICE_FAILURE
}
