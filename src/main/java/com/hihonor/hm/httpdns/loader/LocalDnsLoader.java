/*
 * Resolves hosts with the platform resolver through InetAddress.getByName and wraps the returned
 * address in a record.
 */
package com.hihonor.hm.httpdns.loader;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalDnsLoader implements IDnsLoader {

    @Override
    public DnsData getDnsByHost(String host) {
        return resolveHost(host);
    }

    @Override
    public List<DnsData> getDnsListByHosts(List<String> hosts) {
        // Null or empty input yields an immutable empty list. Hosts that fail to resolve are
        // skipped, so the result can be shorter than the input.
        if (hosts == null || hosts.isEmpty()) {
            return Collections.emptyList();
        }
        List<DnsData> result = new ArrayList<>();
        for (String host : hosts) {
            DnsData dnsData = resolveHost(host);
            if (dnsData != null) {
                result.add(dnsData);
            }

        }
        return result;
    }

    private DnsData resolveHost(String host) {
        try {
            // getByName returns a single address, so each record holds exactly one IP.
            InetAddress address = InetAddress.getByName(host);
            String hostAddress = address.getHostAddress();
            if (hostAddress == null || hostAddress.length() == 0) {
                return null;
            }
            DnsData dnsData = new DnsData();
            // Local records carry a fixed TTL of 60 and type 1, and are stamped with the current
            // time.
            dnsData.setTtl(60L);
            dnsData.setType(1);
            dnsData.setHost(host);
            dnsData.setIps(Collections.singletonList(hostAddress));
            dnsData.setModifyTime(System.currentTimeMillis());
            return dnsData;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            DnsLog.debug("LocalDns", ">> get local dns error", e);
            return null;
        }
    }
}
