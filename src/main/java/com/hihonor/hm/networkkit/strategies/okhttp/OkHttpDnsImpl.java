/*
 * Implements okhttp's Dns interface on top of a DnsStrategy configuration. The configuration is
 * translated into an HttpDns config, with an optional remote service, a white list and an IP race
 * handler, and an HttpDns manager is built from it together with the preload hosts. lookup reads
 * the manager and the configuration, which updateStrategyConfig can replace while requests are
 * running.
 */
package com.hihonor.hm.networkkit.strategies.okhttp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.DnsManager;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.tencent.TencentDns;
import com.hihonor.hm.networkkit.strategies.DnsStrategy;
import com.hihonor.hm.networkkit.strategies.IPRace;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * OkHttp resolver of the DNS strategy: asks the strategy's DnsManager (HttpDNS cache, then the
 * system resolver), then the configured alternate IPs, then okhttp's system resolver.
 */
public class OkHttpDnsImpl implements Dns {
    private static final String TAG = "OkHttpDnsImpl";

    private final Context context;
    /**
     * Both fields are volatile so a lookup on an okhttp thread sees a manager or config swapped in
     * by updateStrategyConfig.
     */
    private volatile DnsStrategy.DnsConfig config;
    private volatile DnsManager dnsManager;

    public OkHttpDnsImpl(@NonNull Context context, @NonNull DnsStrategy.DnsConfig config) {
        this.context = context;
        updateStrategyConfig(config);
    }

    /**
     * The HTTP priority flag, the TTL in seconds and the event listeners are always copied over;
     * the other parts are added only when configured.
     */
    private static HttpDns.Config toHttpDnsConfig(DnsStrategy.DnsConfig config) {
        HttpDns.Config.Builder builder = new HttpDns.Config.Builder()
                .setHttpPriority(config.isHttpPriority())
                .setTTL(config.getTTL(), TimeUnit.SECONDS)
                .setDnsEventListeners(config.getDnsEventListeners());
        DnsStrategy.DnsConfig.TencentDnsConfig tencent = config.getTencentDnsConfig();
        if (tencent != null) {
            // A token selects the HTTPS form of the remote service; otherwise the HTTP form is
            // built from the id and keys.
            IDns remote = tencent.getToken() != null
                    ? TencentDns.createByHttps(tencent.getToken())
                    : TencentDns.createByHttp(tencent.getId(), tencent.getAesKey(), tencent.getDesKey());
            builder.addDnsService(remote);
        }
        // A null or empty white array leaves the builder's own white list setting alone.
        if (config.getWhiteArray() != null && config.getWhiteArray().length > 0) {
            builder.setWhiteList(config.getWhiteArray());
        }
        if (config.isIpRaceEnabled()) {
            IPRace ipRace = new IPRace();
            // The race interval is in minutes, and a value of 0 or less keeps IPRace's own
            // default.
            if (config.getIpRaceTime() > 0) {
                ipRace.setRefreshInterval(config.getIpRaceTime(), TimeUnit.MINUTES);
            }
            builder.setIpsHandler(ipRace);
        }
        return builder.build();
    }

    public DnsManager getDnsManager() {
        return dnsManager;
    }

    public void updateStrategyConfig(@NonNull DnsStrategy.DnsConfig config) {
        this.config = config;
        // Every call builds a brand-new manager, so anything cached by the previous manager is not
        // used by later lookups.
        this.dnsManager = HttpDns.newManager(context, toHttpDnsConfig(config), config.getPreloadHosts());
    }

    @NonNull
    @Override
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>();
        // Any exception from the manager, or while turning its answers into addresses, is logged,
        // and the lookup moves on to the next source.
        try {
            for (String ip : dnsManager.lookupIps(hostname)) {
                // Each answer is expected to be an IP literal, which getAllByName turns into an
                // address without a query.
                result.addAll(java.util.Arrays.asList(InetAddress.getAllByName(ip)));
            }
        } catch (Exception e) {
            NKLogger.e(TAG, "lookup " + hostname + " failed: " + e.getMessage());
        }
        if (result.isEmpty()) {
            // Alternate IPs are used only when the manager gave no address; a host with no entry
            // in the map skips this step.
            Map<String, Collection<String>> alternateIps = config.getAlternateIps();
            Collection<String> ips = alternateIps == null ? null : alternateIps.get(hostname);
            if (ips != null) {
                for (String ip : ips) {
                    // An alternate entry that cannot be parsed throws UnknownHostException out of
                    // lookup instead of falling through.
                    result.add(InetAddress.getByName(ip));
                }
            }
        }
        if (result.isEmpty()) {
            // The last resort; it throws UnknownHostException when the system resolver also fails.
            return Dns.SYSTEM.lookup(hostname);
        }
        return result;
    }
}
