/*
 * Callback pair that hands a DnsDataInfo record to a listener for two separate events.
 */
package com.hihonor.hm.networkkit.strategies.listener;

import com.hihonor.hm.networkkit.strategies.info.DnsDataInfo;

public interface IDnsEventReportListener {
    void onDnsAnalysis(DnsDataInfo dnsDataInfo);

    void onDnsServiceFailure(DnsDataInfo dnsDataInfo);
}
