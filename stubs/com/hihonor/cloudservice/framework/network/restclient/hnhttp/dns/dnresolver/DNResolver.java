// Stand-in: a domain-name resolver of the Honor network kit (not here), as
// DnsEventListener's factory receives it; no member of it is called by the built files.
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver;

public abstract class DNResolver {
}
