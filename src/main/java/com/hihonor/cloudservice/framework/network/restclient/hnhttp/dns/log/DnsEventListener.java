/*
 * Base class for DNS resolution callbacks: start, result and failure hooks that do nothing by
 * default, so subclasses override only the events they need. NONE overrides nothing.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.log;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.DNResolver;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.dnkeeper.DomainResult;

/**
 * define DnsEventListener.
 */
public abstract class DnsEventListener {
    /**
     * empty DnsEventListener.
     */
    public static final DnsEventListener NONE = new DnsEventListener() {
    };

    public interface Factory {
        DnsEventListener create(DNResolver dnResolver);
    }

    public static Factory factory(final DnsEventListener listener) {
        return new Factory() {
            @Override
            public DnsEventListener create(DNResolver dnResolver) {
                // Returns the same listener for every resolver and ignores the resolver argument,
                // so all resolvers share one listener instance and any state it keeps.
                return listener;
            }
        };
    }

    /**
     * resolveStart.
     */
    public void resolveStart() {

    }

    /**
     * resolveEnd.
     *
     * @param domainResult domainResult
     */
    public void resolveEnd(DomainResult domainResult) {

    }

    /**
     * resolveFail.
     *
     * @param exception exception
     */
    public void resolveFail(Exception exception) {

    }
}
