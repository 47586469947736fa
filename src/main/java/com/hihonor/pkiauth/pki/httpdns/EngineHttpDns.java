/*
 * An OkHttp Dns resolver that uses the system resolver first and falls back to HTTPDNS only when
 * that lookup throws UnknownHostException. The fallback gets a single IP string from the shared
 * HttpDnsService, which HttpDnsManager.init configures. If both paths give nothing, the method
 * returns an empty list.
 */
package com.hihonor.pkiauth.pki.httpdns;

import com.hihonor.hm.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

import org.brivirel.log.HLog;
import org.jetbrains.annotations.NotNull;

public class EngineHttpDns implements Dns {
    private static final String TAG = "EngineHttpDns";

    @NotNull
    @Override
    public List<InetAddress> lookup(@NotNull String hostname) throws UnknownHostException {
        List<InetAddress> inetAddresses = new ArrayList<>();

        try {
            HLog.d(TAG, "lookup:try localdns");
            List<InetAddress> localInetAddresses = Dns.SYSTEM.lookup(hostname);
            HLog.d(TAG, "lookup:localInetAddresses = " + localInetAddresses);
            // When the system lookup succeeds, HTTPDNS is never asked, even if the result is an
            // empty list.
            if (localInetAddresses != null && localInetAddresses.size() > 0) {
                inetAddresses.addAll(localInetAddresses);
            }
        } catch (UnknownHostException e) {
            HLog.e(TAG, "lookup:LocalDns UnknownHostException " + e.getMessage());

            HLog.i(TAG, "lookup:try httpdns");
            // This call blocks until it gets an answer; a null result leaves the returned list
            // empty.
            String ip = HttpDnsService.getInstance().getIpByHostSync(hostname);
            HLog.d(TAG, "lookup:ip = " + ip);
            if (ip != null) {
                // Given an IP literal, getAllByName parses it without a network lookup. A string
                // it cannot parse throws UnknownHostException out of lookup.
                List<InetAddress> httpInetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
                HLog.d(TAG, "lookup:httpInetAddresses =" + httpInetAddresses);

                if (httpInetAddresses != null && httpInetAddresses.size() > 0) {
                    HLog.i(TAG, "lookup: httpdns get inetAddresses");
                    inetAddresses.addAll(httpInetAddresses);
                }
            }
        }
        return inetAddresses;
    }
}
