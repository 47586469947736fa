/*
 * Keeps resolved DNS records by host: single and batch reads, batch saves and removals, and a full
 * clear.
 */
package com.hihonor.hm.httpdns.data.cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * Store of resolved hosts.
 */
public interface IDnsCache {
    void clearDns();

    List<DnsData> getAllDnsList();

    DnsData getDns(String host);

    List<DnsData> getDnsList(List<String> hosts);

    void removeDnsList(List<String> hosts);

    void saveDnsList(List<DnsData> dnsList);
}
