/*
 * Stand-in for the Tencent DNSPod HttpDNS service of the HttpDNS SDK. The real service asks fixed
 * DNSPod server addresses; here no remote DNS is called: every lookup fails, so DnsManager falls
 * back to the system resolver (LocalDns).
 */
package com.hihonor.hm.httpdns.tencent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.IDns;

import java.util.ArrayList;
import java.util.List;

public class TencentDns implements IDns {
    /** Same type number as the Tencent loader of the older API. */
    public static final int DNS_TYPE_TENCENT = 2;

    private TencentDns() {
    }

    @NonNull
    public static TencentDns createByHttps(String token) {
        return new TencentDns();
    }

    @NonNull
    public static TencentDns createByHttp(String id, String aesKey, String desKey) {
        return new TencentDns();
    }

    @Nullable
    @Override
    public DnsData lookup(@NonNull String host) {
        return null;
    }

    @NonNull
    @Override
    public List<DnsData> multiLookup(@NonNull List<String> hosts) {
        return new ArrayList<>();
    }

    @Override
    public int getDnsType() {
        return DNS_TYPE_TENCENT;
    }
}
