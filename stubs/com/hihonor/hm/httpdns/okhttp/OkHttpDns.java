/*
 * Stand-in for the HttpDNS library's OkHttp resolver (its okhttp module is not here):
 * the addresses HttpDns knows for the host, else the system resolver's.
 */
package com.hihonor.hm.httpdns.okhttp;

import com.hihonor.hm.httpdns.HttpDns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();
        try {
            HttpDns httpDns = HttpDns.getInstance();
            if (httpDns.isInit()) {
                for (String ip : httpDns.lookupIps(hostname)) {
                    addresses.add(InetAddress.getByName(ip));
                }
            }
        } catch (RuntimeException | UnknownHostException e) {
            addresses.clear();
        }
        return addresses.isEmpty() ? Dns.SYSTEM.lookup(hostname) : addresses;
    }
}
