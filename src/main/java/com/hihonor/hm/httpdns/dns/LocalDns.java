/*
 * Resolves hosts with the system resolver, wrapping its answers in DnsData records of the local
 * type; a batch lookup simply calls the single lookup once per host.
 */
package com.hihonor.hm.httpdns.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves hosts through the system resolver.
 */
public class LocalDns implements IDns {
    private static final String TAG = "LocalDns";
    /**
     * Same type number as the local loader of the older API.
     */
    public static final int DNS_TYPE_LOCAL = 1;

    @Nullable
    @Override
    public DnsData lookup(@NonNull String host) {
        try {
            // Throws UnknownHostException when the host cannot be resolved; an IP literal is
            // returned as is.
            InetAddress[] addresses = InetAddress.getAllByName(host);
            List<String> ips = new ArrayList<>(addresses.length);
            for (InetAddress address : addresses) {
                ips.add(address.getHostAddress());
            }
            // An empty answer counts as failure, the same as an exception.
            if (ips.isEmpty()) {
                return null;
            }
            // Stamped with the current time and marked as not coming from the cache.
            return new DnsData.Builder(host)
                    .setType(DNS_TYPE_LOCAL)
                    .setIps(ips)
                    .setFromCache(false)
                    .setModifyTime(System.currentTimeMillis())
                    .build();
        } catch (UnknownHostException | SecurityException e) {
            // Only resolver and permission failures are caught; other runtime exceptions reach the
            // caller.
            DnsLog.w(TAG, "lookup " + host + " failed: " + e.getMessage());
            return null;
        }
    }

    @NonNull
    @Override
    public List<DnsData> multiLookup(@NonNull List<String> hosts) {
        List<DnsData> result = new ArrayList<>(hosts.size());
        for (String host : hosts) {
            DnsData data = lookup(host);
            // A failed host gets a failure record instead of null, so the result has one entry per
            // host in input order.
            result.add(data != null ? data : DnsData.newFailureData(host, DNS_TYPE_LOCAL));
        }
        return result;
    }

    @Override
    public int getDnsType() {
        return DNS_TYPE_LOCAL;
    }
}
