/*
 * Resolves a host name to a list of InetAddress values and feeds request outcomes back into
 * per-host resolver state. getIPListByHost tries the memory cache first, unless the host's resolve
 * source is 7. On a miss it queries DNResolverManager with that source, and it falls back to a
 * local DNS lookup when nothing usable comes back. doRespone reports each request's result to
 * DNManager, and switchResolveSource rotates the host's resolve source after a failure. The static
 * dnsTimeout is shared by all callers and can only be set to a value in the range 1 to 15000.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns;

import android.text.TextUtils;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.cache.CacheManager;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.DNResolverManager;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.dnkeeper.DNKeeper;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnstask.TaskManager;
import com.hihonor.cloudservice.framework.network.util.ErrorCodeUtil;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.Utils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DnsUtil {
    public static final int DEFAULT_DNS_TIMEOUT = 10000;
    public static final int MAX_DNS_TIMEOUT = 15000;
    private static final String TAG = "DnsUtil";
    /**
     * Starts at DEFAULT_DNS_TIMEOUT and changes only through setDnstime, which enforces the range
     * 1 to MAX_DNS_TIMEOUT.
     */
    private static int dnsTimeout = DEFAULT_DNS_TIMEOUT;

    /**
     * If the host's state was updated after requestTime, the switch is skipped. This stops an
     * older request's failure from undoing a switch that a newer request already made.
     */
    private static void switchResolveSource(long requestTime, String host) {
        int newSource;
        DnsInfo dnsInfo;
        if (TextUtils.isEmpty(host)) {
            return;
        }
        DnsInfo resolverDnsInfo = DNManager.getInstance().getResolverDnsInfo(host);
        if (resolverDnsInfo != null) {
            if (resolverDnsInfo.getStateUpdateTime() > requestTime) {
                return;
            }
        } else {
            // With no stored state, a fresh DnsInfo is used, so the rotation below starts from
            // whatever getResolverSource reports.
            resolverDnsInfo = new DnsInfo();
        }
        int resolverSource = DNManager.getInstance().getResolverSource(host);
        // The transitions are: 4 or 8 goes to 5; 5 goes to 7 if HTTP DNS is enabled, otherwise 4;
        // 7 goes to 8; any other value goes to 4.
        if (resolverSource != 4 && resolverSource != 8) {
            if (resolverSource != 5) {
                if (resolverSource != 7) {
                    newSource = 4;
                    dnsInfo = resolverDnsInfo;
                } else {
                    newSource = 8;
                    dnsInfo = resolverDnsInfo;
                }
            } else {
                dnsInfo = resolverDnsInfo;
                newSource = DNManager.getInstance().isHttpDnsEnabled() ? 7 : 4;
                // A file cache strategy of 1 overrides both choices above, so 5 always goes to 6
                // in that case.
                if (DnsConfig.getFileCacheStrategy() == 1) {
                    newSource = 6;
                }
            }
        } else {
            dnsInfo = resolverDnsInfo;
            newSource = 5;
        }
        dnsInfo.setState(newSource);
        // This timestamp is what later calls compare against requestTime to detect stale failures.
        dnsInfo.setStateUpdateTime(Utils.getCurrentTime(true));
        DNManager.getInstance().setResolverSource(host, dnsInfo);
        Logger.v(TAG, "Switch resolve source, from: %s, to: %s", Integer.valueOf(resolverSource), Integer.valueOf(dnsInfo.getState()));
    }

    private static List<String> extractIps(DomainResult domainResult) {
        List<DomainResult.Address> addressList = domainResult.getAddressList();
        ArrayList ips = new ArrayList(addressList.size());
        for (DomainResult.Address address : addressList) {
            ips.add(address.getValue());
        }
        // Duplicates are removed while keeping first-seen order, so the IP recorded by
        // recordDnsFail is the resolver's first answer.
        removeDuplicates(ips);
        return ips;
    }

    /**
     * Rebuilds the list in place through a LinkedHashSet, so the list must be mutable. For
     * example, [a, b, a] becomes [a, b].
     */
    private static <T> void removeDuplicates(List<T> list) {
        if (list != null) {
            LinkedHashSet linkedHashSet = new LinkedHashSet(list.size());
            linkedHashSet.addAll(list);
            list.clear();
            list.addAll(linkedHashSet);
        }
    }

    /**
     * Entries that fail to parse are logged and dropped, so the result can be shorter than ips or
     * even empty. A null or empty input gives a new empty list.
     */
    public static List<InetAddress> convertAddress(List<String> ips) {
        if (ips != null && !ips.isEmpty()) {
            ArrayList addresses = new ArrayList(ips.size());
            for (String ip : ips) {
                try {
                    addresses.add(InetAddress.getByName(ip));
                } catch (UnknownHostException unused) {
                    Logger.w(TAG, "convertAddress failed, ip:" + ip);
                }
            }
            return addresses;
        }
        return new ArrayList();
    }

    /**
     * Only the first IP is stored, as a DnsFail entry under host. doRespone later either stamps an
     * error code on it or deletes it.
     */
    private static void recordDnsFail(List<String> ips, String host) {
        if (ips != null && ips.size() > 0) {
            DNManager.DnsFail dnsFail = new DNManager.DnsFail();
            dnsFail.setIp(ips.get(0));
            DNManager.getInstance().addDns(host, dnsFail);
        }
    }

    /**
     * The result may be an IOException or an Integer, and each is mapped to an error code. Any
     * other type counts as code 0, which means success. Nothing happens unless the DNS cache is
     * enabled.
     */
    public static <T> void doRespone(long requestTime, String host, T result) {
        Logger.v(TAG, "enter DnsUtil.doRespone");
        if (DNManager.getInstance().isEnableDnsCache()) {
            if (TextUtils.isEmpty(host) || result == null) {
                Logger.w(TAG, "invalid parameter");
                return;
            }
            DNKeeper dNKeeper = DNManager.getInstance().getDNKeeper();
            int errorCode = result instanceof IOException ? ErrorCodeUtil.getErrorCode((IOException) result) : result instanceof Integer ? ErrorCodeUtil.getErrorCode(((Integer) result).intValue()) : 0;
            // The source is read before switchResolveSource runs, so the check below tests the
            // source that served the failed request, not the newly chosen one.
            int resolverSource = DNManager.getInstance().getResolverSource(host);
            if (dNKeeper != null && errorCode != 0) {
                switchResolveSource(requestTime, host);
            }
            if (errorCode != 0) {
                // On any error the host's cached IPs are dropped, even without a DNKeeper, so the
                // next lookup misses the cache.
                CacheManager.removeInvalidIP(host);
                if (dNKeeper != null) {
                    if (resolverSource == 5) {
                        dNKeeper.removeDns(host);
                    }
                    DNManager.DnsFail dns = DNManager.getInstance().getDns(host);
                    if (dns != null) {
                        dns.setCode(errorCode);
                        return;
                    }
                    return;
                }
                return;
            }
            // On success the pending DnsFail entry left by recordDnsFail is cleared.
            DNManager.getInstance().deleteDns(host);
        }
    }

    public static int getDnstime() {
        return dnsTimeout;
    }

    /**
     * An empty host returns an empty list without any lookup. setDnsCache records whether the
     * answer came from the cache: 1 for a cache hit, 0 otherwise.
     */
    public static List<InetAddress> getIPListByHost(String host) throws UnknownHostException {
        ArrayList addresses = new ArrayList();
        if (TextUtils.isEmpty(host)) {
            return addresses;
        }
        int resolverSource = DNManager.getInstance().getResolverSource(host);
        Logger.i(TAG, host + " dns resolve source is:" + resolverSource);
        DomainResult lookup = resolverSource != 7 ? CacheManager.lookup(host) : null;
        Logger.v(TAG, "Memory Cache host:" + host);
        // A null or timed-out cache result is treated as a miss and is resolved synchronously
        // through the host's current source.
        if (isInvalidDnsResult(lookup)) {
            Logger.v(TAG, "LocalDNS or DNKeeper or HttpDNS host: " + host);
            DNManager.getInstance().setDnsCache(host, 0);
            lookup = DNResolverManager.queryHostSync(host, resolverSource);
        } else {
            Logger.v(TAG, "Memory Cache host:" + host);
            DNManager.getInstance().setDnsCache(host, 1);
            // Under source 4, a cache hit is returned at once while a lazy update refreshes the
            // entry in the background.
            if (resolverSource == 4) {
                DNResolverManager.dnsLazyUpdate(host, "dns_lazy_update");
            }
        }
        // An empty result and a result whose addresses all fail to parse both end in
        // localDnsLookup.
        if (!isIpListEmpty(lookup)) {
            List<String> extractIps = extractIps(lookup);
            Logger.v(TAG, "Compound ips of %s:" + extractIps, host);
            recordDnsFail(extractIps, host);
            List<InetAddress> convertAddress = convertAddress(extractIps);
            if (!convertAddress.isEmpty()) {
                return convertAddress;
            }
        }
        return localDnsLookup(host);
    }

    public static boolean isIPv4(InetAddress inetAddress) {
        return inetAddress instanceof Inet4Address;
    }

    public static boolean isInvalidDnsResult(DomainResult domainResult) {
        return domainResult == null || domainResult.isTimeOut();
    }

    public static boolean isIpListEmpty(DomainResult domainResult) {
        return domainResult == null || domainResult.isEmpty();
    }

    /**
     * Marks the host as not served from cache before delegating to the TaskManager lookup.
     */
    public static List<InetAddress> localDnsLookup(String host) throws UnknownHostException {
        DNManager.getInstance().setDnsCache(host, 0);
        return TaskManager.getInstance().localDnslookup(host);
    }

    /**
     * Out-of-range values are ignored without error. For example, 20000 leaves the previous
     * timeout in place.
     */
    public static void setDnstime(int timeout) {
        if (timeout <= 0 || timeout > MAX_DNS_TIMEOUT) {
            return;
        }
        dnsTimeout = timeout;
    }

    /**
     * Returns false if parsing fails or the lookup is refused. A non-literal name may trigger a
     * real lookup through getByName.
     */
    public static boolean isIPv4(String ip) {
        try {
            if (InetAddress.getByName(ip) instanceof Inet4Address) {
                return true;
            }
            return false;
        } catch (SecurityException | UnknownHostException unused) {
            Logger.w(TAG, "Get Address from literal IP failed, Address:" + ip);
            return false;
        }
    }

    /**
     * Each address gets the default cache TTL and type "A" or "AAAA" according to its address
     * family. A null or empty array gives an empty DomainResult.
     */
    public static DomainResult convertAddress(InetAddress[] inetAddressArr) {
        DomainResult domainResult = new DomainResult();
        if (inetAddressArr != null && inetAddressArr.length > 0) {
            for (InetAddress inetAddress : inetAddressArr) {
                domainResult.addAddress(new DomainResult.Address.Builder().ttl(DnsConfig.getDefaultCacheTtl()).value(inetAddress.getHostAddress()).type(isIPv4(inetAddress) ? "A" : "AAAA").build());
            }
        }
        return domainResult;
    }
}
