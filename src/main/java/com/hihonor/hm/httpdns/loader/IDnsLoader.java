/*
 * Resolves one host to a record, or many hosts to a list of records.
 */
package com.hihonor.hm.httpdns.loader;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

public interface IDnsLoader {
    DnsData getDnsByHost(String host);
    List<DnsData> getDnsListByHosts(List<String> hosts);
}
