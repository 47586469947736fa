package com.hihonor.hm.httpdns.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * A DNS service: resolves one host (null when it fails) or several at once (one record per host,
 * failed ones included; never null).
 */
public interface IDns {
    @Nullable
    DnsData lookup(@NonNull String host);

    @NonNull
    List<DnsData> multiLookup(@NonNull List<String> hosts);

    int getDnsType();
}
