package com.hihonor.hm.httpdns.sa;

import com.hihonor.hm.httpdns.data.entity.DnsData;

/**
 * Receives DNS events with their record.
 */
public interface DnsEventListener {
    void onEvent(EventType eventType, DnsData dnsData);
}
